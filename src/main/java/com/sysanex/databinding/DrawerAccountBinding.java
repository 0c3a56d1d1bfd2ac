/*
 * Wraps the drawer_account layout, used for the navigation drawer's account area, and exposes its
 * LinearLayout root and ten required child views. Callers inflate it through either inflate
 * overload or bind an existing view. bind resolves each child by ID in declaration order and
 * returns the holder only when all are present; otherwise it throws with the missing ID's name.
 * The holder stores only these final references, so any change a caller makes goes straight to the
 * inflated views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sysanex.R;

public final class DrawerAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDrawerRegister;

  @NonNull
  public final MaterialButton buttonDrawerSignIn;

  @NonNull
  public final ImageView imageDrawerAvatar;

  @NonNull
  public final LinearLayout layoutDrawerGuestActions;

  @NonNull
  public final LinearLayout layoutDrawerHeader;

  @NonNull
  public final RecyclerView recyclerDrawerMenu;

  @NonNull
  public final TextView textDrawerName;

  @NonNull
  public final TextView textDrawerSubtitle;

  @NonNull
  public final TextView textDrawerVersion;

  /**
   * Typed as plain View, so any view class in the layout satisfies this lookup without a cast
   * failure.
   */
  @NonNull
  public final View viewDrawerGpsDot;

  private DrawerAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDrawerRegister, @NonNull MaterialButton buttonDrawerSignIn,
      @NonNull ImageView imageDrawerAvatar, @NonNull LinearLayout layoutDrawerGuestActions,
      @NonNull LinearLayout layoutDrawerHeader, @NonNull RecyclerView recyclerDrawerMenu,
      @NonNull TextView textDrawerName, @NonNull TextView textDrawerSubtitle,
      @NonNull TextView textDrawerVersion, @NonNull View viewDrawerGpsDot) {
    this.rootView = rootView;
    this.buttonDrawerRegister = buttonDrawerRegister;
    this.buttonDrawerSignIn = buttonDrawerSignIn;
    this.imageDrawerAvatar = imageDrawerAvatar;
    this.layoutDrawerGuestActions = layoutDrawerGuestActions;
    this.layoutDrawerHeader = layoutDrawerHeader;
    this.recyclerDrawerMenu = recyclerDrawerMenu;
    this.textDrawerName = textDrawerName;
    this.textDrawerSubtitle = textDrawerSubtitle;
    this.textDrawerVersion = textDrawerVersion;
    this.viewDrawerGpsDot = viewDrawerGpsDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but with attach false, so the returned view is the drawer root, not
    // the parent. The root still gets LayoutParams built for that parent.
    View root = inflater.inflate(R.layout.drawer_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required ID fails the same way as a
    // direct bind.
    return bind(root);
  }

  @NonNull
  public static DrawerAccountBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so it still names the failed lookup after a break.
    int id;
    missingId: {
      // Setting the ID before each lookup keeps the failing ID available for the error message.
      id = R.id.buttonDrawerRegister;
      // The result is cast to MaterialButton on assignment, so a view of another class with this
      // ID throws ClassCastException rather than counting as missing.
      MaterialButton buttonDrawerRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawerRegister == null) {
        break missingId;
      }

      id = R.id.buttonDrawerSignIn;
      MaterialButton buttonDrawerSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonDrawerSignIn == null) {
        break missingId;
      }

      id = R.id.imageDrawerAvatar;
      ImageView imageDrawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawerAvatar == null) {
        break missingId;
      }

      id = R.id.layoutDrawerGuestActions;
      LinearLayout layoutDrawerGuestActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawerGuestActions == null) {
        break missingId;
      }

      id = R.id.layoutDrawerHeader;
      LinearLayout layoutDrawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrawerHeader == null) {
        break missingId;
      }

      id = R.id.recyclerDrawerMenu;
      RecyclerView recyclerDrawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDrawerMenu == null) {
        break missingId;
      }

      id = R.id.textDrawerName;
      TextView textDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerName == null) {
        break missingId;
      }

      id = R.id.textDrawerSubtitle;
      TextView textDrawerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerSubtitle == null) {
        break missingId;
      }

      id = R.id.textDrawerVersion;
      TextView textDrawerVersion = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerVersion == null) {
        break missingId;
      }

      id = R.id.viewDrawerGpsDot;
      View viewDrawerGpsDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawerGpsDot == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast requires the bound root to be a
      // LinearLayout.
      return new DrawerAccountBinding((LinearLayout) rootView, buttonDrawerRegister,
          buttonDrawerSignIn, imageDrawerAvatar, layoutDrawerGuestActions, layoutDrawerHeader,
          recyclerDrawerMenu, textDrawerName, textDrawerSubtitle, textDrawerVersion,
          viewDrawerGpsDot);
    }
    // Only reached via a break. Converts the failing ID to its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absent view as a NullPointerException naming its resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
