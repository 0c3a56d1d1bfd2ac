/*
 * Binds the maintenance screen layout: a LinearLayout root with a logo, title and message text, a
 * retry MaterialButton and a RoutePulseLoader. bind resolves five children by id in a fixed order,
 * plus the root itself. It returns a binding whose fields are all set, or throws a
 * NullPointerException naming the first missing id. The inflate overloads build the view tree from
 * the layout and pass its root to bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ActivityMaintenanceBinding implements ViewBinding {
  /**
   * Root of the tree; maintenanceRoot refers to this same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonMaintenanceRetry;

  @NonNull
  public final ImageView imageMaintenanceLogo;

  @NonNull
  public final LinearLayout maintenanceRoot;

  /**
   * The generic lookup is unchecked, so a view under this id that is not a RoutePulseLoader throws
   * ClassCastException at the assignment in bind rather than the missing-view error.
   */
  @NonNull
  public final RoutePulseLoader progressMaintenance;

  @NonNull
  public final TextView textMaintenanceMessage;

  @NonNull
  public final TextView textMaintenanceTitle;

  private ActivityMaintenanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonMaintenanceRetry, @NonNull ImageView imageMaintenanceLogo,
      @NonNull LinearLayout maintenanceRoot, @NonNull RoutePulseLoader progressMaintenance,
      @NonNull TextView textMaintenanceMessage, @NonNull TextView textMaintenanceTitle) {
    this.rootView = rootView;
    this.buttonMaintenanceRetry = buttonMaintenanceRetry;
    this.imageMaintenanceLogo = imageMaintenanceLogo;
    this.maintenanceRoot = maintenanceRoot;
    this.progressMaintenance = progressMaintenance;
    this.textMaintenanceMessage = textMaintenanceMessage;
    this.textMaintenanceTitle = textMaintenanceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added to it below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so a break exits with id set to the view that was not
    // found, and the code after the block reports it.
    missingId: {
      id = R.id.buttonMaintenanceRetry;
      MaterialButton buttonMaintenanceRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonMaintenanceRetry == null) {
        break missingId;
      }

      id = R.id.imageMaintenanceLogo;
      ImageView imageMaintenanceLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageMaintenanceLogo == null) {
        break missingId;
      }

      // The root is cast, not searched for, so the only failure it can cause is a
      // ClassCastException when the top view is not a LinearLayout.
      LinearLayout maintenanceRoot = (LinearLayout) rootView;

      id = R.id.progressMaintenance;
      RoutePulseLoader progressMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (progressMaintenance == null) {
        break missingId;
      }

      id = R.id.textMaintenanceMessage;
      TextView textMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMaintenanceMessage == null) {
        break missingId;
      }

      id = R.id.textMaintenanceTitle;
      TextView textMaintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textMaintenanceTitle == null) {
        break missingId;
      }

      // All lookups passed. The root is passed twice, as rootView and as maintenanceRoot.
      return new ActivityMaintenanceBinding((LinearLayout) rootView, buttonMaintenanceRetry,
          imageMaintenanceLogo, maintenanceRoot, progressMaintenance, textMaintenanceMessage,
          textMaintenanceTitle);
    }
    // If both text views are absent, textMaintenanceMessage is checked first, so its id is the one
    // named in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
