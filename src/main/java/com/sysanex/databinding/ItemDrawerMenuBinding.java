/*
 * Inflates the item_drawer_menu layout and exposes its LinearLayout root, one ImageView and two
 * TextViews as typed fields. The inflate overloads add an optional parent step and then hand the
 * root to bind. bind locates each required child by ID and builds the binding only when all three
 * are found, so a constructed instance never holds a null view.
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

import com.sysanex.R;

public final class ItemDrawerMenuBinding implements ViewBinding {
  /**
   * Stored privately, with getRoot returning it as a LinearLayout instead of a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageDrawerMenuIcon;

  @NonNull
  public final TextView textDrawerMenuLabel;

  @NonNull
  public final TextView textDrawerMenuSubtitle;

  private ItemDrawerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageDrawerMenuIcon, @NonNull TextView textDrawerMenuLabel,
      @NonNull TextView textDrawerMenuSubtitle) {
    this.rootView = rootView;
    this.imageDrawerMenuIcon = imageDrawerMenuIcon;
    this.textDrawerMenuLabel = textDrawerMenuLabel;
    this.textDrawerMenuSubtitle = textDrawerMenuSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the menu item's root. Passing parent still lets the
    // inflater build matching LayoutParams.
    View root = inflater.inflate(R.layout.item_drawer_menu, parent, false);
    // Adding the view here needs a non-null parent; a null parent with attachToParent true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerMenuBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.imageDrawerMenuIcon;
      // The untyped result is cast at assignment, so a child with this ID that is not an ImageView
      // throws ClassCastException.
      ImageView imageDrawerMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageDrawerMenuIcon == null) {
        break missingId;
      }

      id = R.id.textDrawerMenuLabel;
      TextView textDrawerMenuLabel = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerMenuLabel == null) {
        break missingId;
      }

      // Because id is reassigned before each lookup, a missing subtitle alone reports
      // textDrawerMenuSubtitle even though the icon and label were found.
      id = R.id.textDrawerMenuSubtitle;
      TextView textDrawerMenuSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerMenuSubtitle == null) {
        break missingId;
      }

      return new ItemDrawerMenuBinding((LinearLayout) rootView, imageDrawerMenuIcon,
          textDrawerMenuLabel, textDrawerMenuSubtitle);
    }
    // Reached only through a break, with id naming the first child in lookup order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
