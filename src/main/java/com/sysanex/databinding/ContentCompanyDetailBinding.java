/*
 * Binds the content_company_detail layout, whose root is a LinearLayout, to typed references for
 * nine child views: a loader, a RecyclerView, a ScrollView and six TextViews. Instances come from
 * inflate, which builds the tree and passes it on, or from bind on an existing tree. bind looks
 * the children up by ID in field order and throws a NullPointerException naming the first ID not
 * found. Only when all nine are present does it call the private constructor, so every public
 * field is non-null.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * ViewBinding class for {@code content_company_detail.xml}.
 *
 * <p>Describes the visual structure of a layout by linking to its views.
 * Use {@link #inflate(LayoutInflater)} to create an instance.</p>
 */
public final class ContentCompanyDetailBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout; it is the view that bind searches under,
   * not one of the nine children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoutePulseLoader progressCompanyDetail;

  @NonNull
  public final RecyclerView recyclerCompanyRoutes;

  /**
   * Found by ID among the descendants, so this ScrollView is a separate view inside the
   * LinearLayout root, unlike the forgot-password layout, where the scroll view is the root
   * itself.
   */
  @NonNull
  public final ScrollView scrollCompanyDetail;

  @NonNull
  public final TextView textCompanyAbout;

  @NonNull
  public final TextView textCompanyAddress;

  @NonNull
  public final TextView textCompanyContact;

  @NonNull
  public final TextView textCompanyName;

  @NonNull
  public final TextView textCompanyRouteCount;

  @NonNull
  public final TextView textCompanyRoutesEmpty;

  /**
   * The parameters follow the field order and bind's argument list; adding a view means changing
   * all three together.
   */
  private ContentCompanyDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RoutePulseLoader progressCompanyDetail,
      @NonNull RecyclerView recyclerCompanyRoutes, @NonNull ScrollView scrollCompanyDetail,
      @NonNull TextView textCompanyAbout, @NonNull TextView textCompanyAddress,
      @NonNull TextView textCompanyContact, @NonNull TextView textCompanyName,
      @NonNull TextView textCompanyRouteCount, @NonNull TextView textCompanyRoutesEmpty) {
    this.rootView = rootView;
    this.progressCompanyDetail = progressCompanyDetail;
    this.recyclerCompanyRoutes = recyclerCompanyRoutes;
    this.scrollCompanyDetail = scrollCompanyDetail;
    this.textCompanyAbout = textCompanyAbout;
    this.textCompanyAddress = textCompanyAddress;
    this.textCompanyContact = textCompanyContact;
    this.textCompanyName = textCompanyName;
    this.textCompanyRouteCount = textCompanyRouteCount;
    this.textCompanyRoutesEmpty = textCompanyRoutesEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCompanyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCompanyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so LayoutInflater returns the layout's root rather than parent;
    // attaching happens through addView afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.content_company_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ContentCompanyDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves id at the ID just tried; for example, if only textCompanyName is absent,
    // the first six lookups succeed and the seventh breaks with id set to R.id.textCompanyName.
    missingId: {
      id = R.id.progressCompanyDetail;
      RoutePulseLoader progressCompanyDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressCompanyDetail == null) {
        break missingId;
      }

      id = R.id.recyclerCompanyRoutes;
      RecyclerView recyclerCompanyRoutes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCompanyRoutes == null) {
        break missingId;
      }

      id = R.id.scrollCompanyDetail;
      ScrollView scrollCompanyDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollCompanyDetail == null) {
        break missingId;
      }

      id = R.id.textCompanyAbout;
      TextView textCompanyAbout = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyAbout == null) {
        break missingId;
      }

      id = R.id.textCompanyAddress;
      TextView textCompanyAddress = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyAddress == null) {
        break missingId;
      }

      id = R.id.textCompanyContact;
      TextView textCompanyContact = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyContact == null) {
        break missingId;
      }

      id = R.id.textCompanyName;
      TextView textCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyName == null) {
        break missingId;
      }

      id = R.id.textCompanyRouteCount;
      TextView textCompanyRouteCount = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyRouteCount == null) {
        break missingId;
      }

      id = R.id.textCompanyRoutesEmpty;
      TextView textCompanyRoutesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyRoutesEmpty == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other type fails here with ClassCastException
      // after all nine lookups have succeeded.
      return new ContentCompanyDetailBinding((LinearLayout) rootView, progressCompanyDetail,
          recyclerCompanyRoutes, scrollCompanyDetail, textCompanyAbout, textCompanyAddress,
          textCompanyContact, textCompanyName, textCompanyRouteCount, textCompanyRoutesEmpty);
    }
    // getResourceName converts the ID to package:type/entry form, giving
    // com.sysanex:id/textCompanyName in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
