/*
 * Inflates the item_order layout and keeps typed references to its ConstraintLayout root and three
 * required TextViews. The inflate overloads finish in bind, the only caller of the private
 * constructor, which resolves each child by ID first. If a child is missing, bind throws a
 * NullPointerException naming it instead of returning a partly filled binding.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

public final class ItemOrderBinding implements ViewBinding {
  /**
   * Private, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textMeta;

  @NonNull
  public final TextView textRoute;

  @NonNull
  public final TextView textStatus;

  private ItemOrderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textMeta,
      @NonNull TextView textRoute, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.textMeta = textMeta;
    this.textRoute = textRoute;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false so the returned view is the item's own root. Any attachment happens
    // explicitly below.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // The order is meta, route, status. If meta is missing, the message names it even when the
      // others are absent too.
      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.textRoute;
      TextView textRoute = ViewBindings.findChildViewById(rootView, id);
      if (textRoute == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ItemOrderBinding((ConstraintLayout) rootView, textMeta, textRoute, textStatus);
    }
    // Resolves the failing numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
