/*
 * Gives typed access to the eleven views of a route form layout rooted in a LinearLayout: two
 * autocomplete text fields, each with an icon, a FrameLayout and a RoutePulseLoader, plus two
 * buttons and a plain View. Both inflate methods end in bind, which searches each id under the
 * root in alphabetical order. It either returns a binding with every field set or throws a
 * NullPointerException naming the first id it could not find. The constructor is private, so every
 * instance comes from bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public final class IncludeHomeRouteFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCollapseSearch;

  @NonNull
  public final MaterialButton buttonHomeSearch;

  /**
   * The destination field is a MaterialAutoCompleteTextView while the origin field below is a
   * plain AutoCompleteTextView, so Material-only methods exist on this one alone.
   */
  @NonNull
  public final MaterialAutoCompleteTextView editHomeDestination;

  @NonNull
  public final AutoCompleteTextView editHomeOrigin;

  @NonNull
  public final ImageView iconHomeDestination;

  @NonNull
  public final ImageView iconHomeOrigin;

  @NonNull
  public final FrameLayout layoutHomeDestinationField;

  @NonNull
  public final FrameLayout layoutHomeOriginField;

  /**
   * The two loaders are separate views, one per field, so each field's progress can be shown or
   * hidden on its own.
   */
  @NonNull
  public final RoutePulseLoader progressHomeDestination;

  @NonNull
  public final RoutePulseLoader progressHomeOrigin;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available without a
   * cast.
   */
  @NonNull
  public final View viewRouteConnector;

  private IncludeHomeRouteFormBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCollapseSearch, @NonNull MaterialButton buttonHomeSearch,
      @NonNull MaterialAutoCompleteTextView editHomeDestination,
      @NonNull AutoCompleteTextView editHomeOrigin, @NonNull ImageView iconHomeDestination,
      @NonNull ImageView iconHomeOrigin, @NonNull FrameLayout layoutHomeDestinationField,
      @NonNull FrameLayout layoutHomeOriginField,
      @NonNull RoutePulseLoader progressHomeDestination,
      @NonNull RoutePulseLoader progressHomeOrigin, @NonNull View viewRouteConnector) {
    this.rootView = rootView;
    this.buttonCollapseSearch = buttonCollapseSearch;
    this.buttonHomeSearch = buttonHomeSearch;
    this.editHomeDestination = editHomeDestination;
    this.editHomeOrigin = editHomeOrigin;
    this.iconHomeDestination = iconHomeDestination;
    this.iconHomeOrigin = iconHomeOrigin;
    this.layoutHomeDestinationField = layoutHomeDestinationField;
    this.layoutHomeOriginField = layoutHomeOriginField;
    this.progressHomeDestination = progressHomeDestination;
    this.progressHomeOrigin = progressHomeOrigin;
    this.viewRouteConnector = viewRouteConnector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHomeRouteFormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is created without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHomeRouteFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here; the addView below attaches instead, and it needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.include_home_route_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHomeRouteFormBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ids are tried in alphabetical order, buttonCollapseSearch first; if both editHomeOrigin and
    // viewRouteConnector are missing, only editHomeOrigin is reported, because the first break
    // ends the block.
    missingId: {
      id = R.id.buttonCollapseSearch;
      ImageButton buttonCollapseSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonCollapseSearch == null) {
        break missingId;
      }

      id = R.id.buttonHomeSearch;
      MaterialButton buttonHomeSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonHomeSearch == null) {
        break missingId;
      }

      id = R.id.editHomeDestination;
      // findChildViewById returns its result typed to the local variable, so a view of the wrong
      // class under this id fails with a ClassCastException here rather than giving null.
      MaterialAutoCompleteTextView editHomeDestination = ViewBindings.findChildViewById(rootView, id);
      if (editHomeDestination == null) {
        break missingId;
      }

      id = R.id.editHomeOrigin;
      AutoCompleteTextView editHomeOrigin = ViewBindings.findChildViewById(rootView, id);
      if (editHomeOrigin == null) {
        break missingId;
      }

      id = R.id.iconHomeDestination;
      ImageView iconHomeDestination = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeDestination == null) {
        break missingId;
      }

      id = R.id.iconHomeOrigin;
      ImageView iconHomeOrigin = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeOrigin == null) {
        break missingId;
      }

      id = R.id.layoutHomeDestinationField;
      FrameLayout layoutHomeDestinationField = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeDestinationField == null) {
        break missingId;
      }

      id = R.id.layoutHomeOriginField;
      FrameLayout layoutHomeOriginField = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeOriginField == null) {
        break missingId;
      }

      id = R.id.progressHomeDestination;
      RoutePulseLoader progressHomeDestination = ViewBindings.findChildViewById(rootView, id);
      if (progressHomeDestination == null) {
        break missingId;
      }

      id = R.id.progressHomeOrigin;
      RoutePulseLoader progressHomeOrigin = ViewBindings.findChildViewById(rootView, id);
      if (progressHomeOrigin == null) {
        break missingId;
      }

      id = R.id.viewRouteConnector;
      View viewRouteConnector = ViewBindings.findChildViewById(rootView, id);
      if (viewRouteConnector == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; the root cast throws if the layout
      // root is not a LinearLayout.
      return new IncludeHomeRouteFormBinding((LinearLayout) rootView, buttonCollapseSearch,
          buttonHomeSearch, editHomeDestination, editHomeOrigin, iconHomeDestination, iconHomeOrigin,
          layoutHomeDestinationField, layoutHomeOriginField, progressHomeDestination,
          progressHomeOrigin, viewRouteConnector);
    }
    // Converts the failing int id to a name such as com.sysanex:id/progressHomeOrigin for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
