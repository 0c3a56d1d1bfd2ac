/*
 * Gives typed access to the ten views of a route form layout rooted in a LinearLayout: an origin
 * and a destination autocomplete field, each with an icon, a FrameLayout and a RoutePulseLoader,
 * plus one MaterialButton and a plain View. FragmentSearchBinding.bind also builds it as a nested
 * binding from its included form. Both inflate methods end in bind, which searches each id in
 * alphabetical order. It either returns a binding with every field set or throws a
 * NullPointerException naming the first missing id.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * When built from FragmentSearchBinding, rootView is the included form's own root, so getRoot
 * returns that view rather than the search screen's root.
 */
public final class IncludeSearchRouteFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonShowLiveTrips;

  /**
   * Typed MaterialAutoCompleteTextView while editOrigin is a plain AutoCompleteTextView, so code
   * handling both fields alike must use the common AutoCompleteTextView type.
   */
  @NonNull
  public final MaterialAutoCompleteTextView editDestination;

  @NonNull
  public final AutoCompleteTextView editOrigin;

  @NonNull
  public final ImageView iconSearchDestination;

  @NonNull
  public final ImageView iconSearchOrigin;

  @NonNull
  public final FrameLayout layoutSearchDestinationField;

  @NonNull
  public final FrameLayout layoutSearchOriginField;

  @NonNull
  public final RoutePulseLoader progressSearchDestination;

  @NonNull
  public final RoutePulseLoader progressSearchOrigin;

  /**
   * A plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View viewSearchRouteConnector;

  /**
   * Called only from bind with views already found, so no field is null.
   */
  private IncludeSearchRouteFormBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonShowLiveTrips,
      @NonNull MaterialAutoCompleteTextView editDestination,
      @NonNull AutoCompleteTextView editOrigin, @NonNull ImageView iconSearchDestination,
      @NonNull ImageView iconSearchOrigin, @NonNull FrameLayout layoutSearchDestinationField,
      @NonNull FrameLayout layoutSearchOriginField,
      @NonNull RoutePulseLoader progressSearchDestination,
      @NonNull RoutePulseLoader progressSearchOrigin,
      @NonNull View viewSearchRouteConnector) {
    this.rootView = rootView;
    this.buttonShowLiveTrips = buttonShowLiveTrips;
    this.editDestination = editDestination;
    this.editOrigin = editOrigin;
    this.iconSearchDestination = iconSearchDestination;
    this.iconSearchOrigin = iconSearchOrigin;
    this.layoutSearchDestinationField = layoutSearchDestinationField;
    this.layoutSearchOriginField = layoutSearchOriginField;
    this.progressSearchDestination = progressSearchDestination;
    this.progressSearchOrigin = progressSearchOrigin;
    this.viewSearchRouteConnector = viewSearchRouteConnector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSearchRouteFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the form with no parent, so the root has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSearchRouteFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.include_search_route_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSearchRouteFormBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ids are checked alphabetically from buttonShowLiveTrips to viewSearchRouteConnector; a
    // missing editOrigin is reported only when editDestination was found, since the first break
    // ends the block.
    missingId: {
      id = R.id.buttonShowLiveTrips;
      MaterialButton buttonShowLiveTrips = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowLiveTrips == null) {
        break missingId;
      }

      id = R.id.editDestination;
      // The generic lookup casts the found view to the declared type, so a view of another class
      // under this id fails with a ClassCastException instead of giving null.
      MaterialAutoCompleteTextView editDestination = ViewBindings.findChildViewById(rootView, id);
      if (editDestination == null) {
        break missingId;
      }

      id = R.id.editOrigin;
      AutoCompleteTextView editOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editOrigin == null) {
        break missingId;
      }

      id = R.id.iconSearchDestination;
      ImageView iconSearchDestination = ViewBindings.findChildViewById(rootView, id);
      if (iconSearchDestination == null) {
        break missingId;
      }

      id = R.id.iconSearchOrigin;
      ImageView iconSearchOrigin = ViewBindings.findChildViewById(rootView, id);
      if (iconSearchOrigin == null) {
        break missingId;
      }

      id = R.id.layoutSearchDestinationField;
      FrameLayout layoutSearchDestinationField = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchDestinationField == null) {
        break missingId;
      }

      id = R.id.layoutSearchOriginField;
      FrameLayout layoutSearchOriginField = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchOriginField == null) {
        break missingId;
      }

      id = R.id.progressSearchDestination;
      RoutePulseLoader progressSearchDestination = ViewBindings.findChildViewById(rootView, id);
      if (progressSearchDestination == null) {
        break missingId;
      }

      id = R.id.progressSearchOrigin;
      RoutePulseLoader progressSearchOrigin = ViewBindings.findChildViewById(rootView, id);
      if (progressSearchOrigin == null) {
        break missingId;
      }

      id = R.id.viewSearchRouteConnector;
      View viewSearchRouteConnector = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchRouteConnector == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout root is not a LinearLayout.
      return new IncludeSearchRouteFormBinding((LinearLayout) rootView, buttonShowLiveTrips,
          editDestination, editOrigin, iconSearchDestination, iconSearchOrigin,
          layoutSearchDestinationField, layoutSearchOriginField, progressSearchDestination,
          progressSearchOrigin, viewSearchRouteConnector);
    }
    // When this form is bound as a nested binding, this exception also ends the outer bind, naming
    // for example com.sysanex:id/editOrigin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
