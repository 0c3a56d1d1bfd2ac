/*
 * Wraps the item_route_row layout so callers reach its row container and three text views through
 * typed final fields instead of repeated findViewById calls. Both inflate methods build the view
 * tree and pass it to bind. bind looks up each child by ID in a fixed order and builds the holder
 * only when all four are found. The private constructor sets every field once, so a binding keeps
 * pointing at the views it was built from.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

/**
 * Binds [R.layout.item_route_row].
 */
public final class ItemRouteRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout routeRowContent;

  @NonNull
  public final TextView textRouteCompany;

  @NonNull
  public final TextView textRouteDestination;

  @NonNull
  public final TextView textRouteOrigin;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ItemRouteRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout routeRowContent, @NonNull TextView textRouteCompany,
      @NonNull TextView textRouteDestination, @NonNull TextView textRouteOrigin) {
    this.rootView = rootView;
    this.routeRowContent = routeRowContent;
    this.textRouteCompany = textRouteCompany;
    this.textRouteDestination = textRouteDestination;
    this.textRouteOrigin = textRouteOrigin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is left unattached
    // for the caller to add later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so it can build layout
    // params for the root. Attaching is done by hand below, and with attachToParent true a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_route_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteRowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // code after the block reports the first missing view. For example, if routeRowContent is
    // found but textRouteCompany is not, the message names textRouteCompany and the last two IDs
    // are never searched.
    missingId: {
      id = R.id.routeRowContent;
      LinearLayout routeRowContent = ViewBindings.findChildViewById(rootView, id);
      if (routeRowContent == null) {
        break missingId;
      }

      id = R.id.textRouteCompany;
      TextView textRouteCompany = ViewBindings.findChildViewById(rootView, id);
      if (textRouteCompany == null) {
        break missingId;
      }

      id = R.id.textRouteDestination;
      TextView textRouteDestination = ViewBindings.findChildViewById(rootView, id);
      if (textRouteDestination == null) {
        break missingId;
      }

      id = R.id.textRouteOrigin;
      TextView textRouteOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textRouteOrigin == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all four children were found.
      return new ItemRouteRowBinding((LinearLayout) rootView, routeRowContent, textRouteCompany,
          textRouteDestination, textRouteOrigin);
    }
    // The full resource name, for example "com.sysanex:id/textRouteOrigin", identifies the view
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
