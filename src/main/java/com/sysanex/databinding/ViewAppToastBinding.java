/*
 * Binds view_app_toast, a MaterialCardView root containing an accent bar, an icon, a title, a
 * message and a progress bar. inflate builds the tree and calls bind. bind finds each child by ID
 * and returns a holder that exposes them, along with the root a second time as toastCard. The
 * first child whose lookup fails stops bind with an exception naming that child's resource ID.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

/**
 * Binds [R.layout.view_app_toast].
 */
public final class ViewAppToastBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Declared as View, so only View methods such as background or visibility changes are available
   * without a cast.
   */
  @NonNull
  public final View toastAccentBar;

  /**
   * Same object as rootView, because the root card itself carries this ID.
   */
  @NonNull
  public final MaterialCardView toastCard;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastMessage;

  @NonNull
  public final ProgressBar toastProgress;

  @NonNull
  public final TextView toastTitle;

  private ViewAppToastBinding(@NonNull MaterialCardView rootView, @NonNull View toastAccentBar,
      @NonNull MaterialCardView toastCard, @NonNull ImageView toastIcon,
      @NonNull TextView toastMessage, @NonNull ProgressBar toastProgress,
      @NonNull TextView toastTitle) {
    this.rootView = rootView;
    this.toastAccentBar = toastAccentBar;
    this.toastCard = toastCard;
    this.toastIcon = toastIcon;
    this.toastMessage = toastMessage;
    this.toastProgress = toastProgress;
    this.toastTitle = toastTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; with attachToParent true a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_app_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppToastBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run accent bar, icon, message, progress, title. The first one that returns null
      // decides the reported ID, and the rest are skipped.
      id = R.id.toastAccentBar;
      View toastAccentBar = ViewBindings.findChildViewById(rootView, id);
      if (toastAccentBar == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the card, being the root, is taken by
      // casting instead of a lookup and can never be the missing view. A non-card root throws
      // ClassCastException here.
      MaterialCardView toastCard = (MaterialCardView) rootView;

      id = R.id.toastIcon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toastMessage;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      id = R.id.toastProgress;
      // findChildViewById's result is assigned to ProgressBar, so a view of another class under
      // this ID throws ClassCastException rather than returning null.
      ProgressBar toastProgress = ViewBindings.findChildViewById(rootView, id);
      if (toastProgress == null) {
        break missingId;
      }

      id = R.id.toastTitle;
      TextView toastTitle = ViewBindings.findChildViewById(rootView, id);
      if (toastTitle == null) {
        break missingId;
      }

      // rootView and toastCard are passed as the same instance, so changes made through either
      // field act on one card.
      return new ViewAppToastBinding((MaterialCardView) rootView, toastAccentBar, toastCard,
          toastIcon, toastMessage, toastProgress, toastTitle);
    }
    // Turns the ID of the failed lookup into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
