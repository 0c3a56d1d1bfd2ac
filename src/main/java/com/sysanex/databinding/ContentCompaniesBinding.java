/*
 * Binds the content_companies layout, whose root is a FrameLayout, to typed references for its
 * loader and its RecyclerView. inflate builds the tree and passes it to bind. bind finds both
 * children by ID and throws with the resource name of the first one that is absent; otherwise it
 * builds the instance.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * ViewBinding class for {@code content_companies.xml}.
 *
 * <p>Describes the visual structure of a layout by linking to its views.
 * Use {@link #inflate(LayoutInflater)} to create an instance.</p>
 */
public final class ContentCompaniesBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view bind received, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoutePulseLoader progressCompanies;

  @NonNull
  public final RecyclerView recyclerCompanies;

  private ContentCompaniesBinding(@NonNull FrameLayout rootView,
      @NonNull RoutePulseLoader progressCompanies, @NonNull RecyclerView recyclerCompanies) {
    this.rootView = rootView;
    this.progressCompanies = progressCompanies;
    this.recyclerCompanies = recyclerCompanies;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCompaniesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCompaniesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned and bound rather than parent; it
    // is added to parent afterwards only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.content_companies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCompaniesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // progressCompanies is checked before recyclerCompanies, so when both are missing the message
    // names progressCompanies.
    missingId: {
      id = R.id.progressCompanies;
      RoutePulseLoader progressCompanies = ViewBindings.findChildViewById(rootView, id);
      if (progressCompanies == null) {
        break missingId;
      }

      id = R.id.recyclerCompanies;
      RecyclerView recyclerCompanies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCompanies == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout, even when both children are
      // present.
      return new ContentCompaniesBinding((FrameLayout) rootView, progressCompanies,
          recyclerCompanies);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
