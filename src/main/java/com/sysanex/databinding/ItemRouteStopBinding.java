/*
 * Binds the item_route_stop layout, a LinearLayout holding three text views. The inflate overloads
 * produce the view tree and pass it to bind. bind resolves the three children by ID and throws as
 * soon as one is absent, so a holder never has a null field.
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
 * Binds [R.layout.item_route_stop].
 */
public final class ItemRouteStopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textStopIndex;

  @NonNull
  public final TextView textStopLabel;

  @NonNull
  public final TextView textStopPrice;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ItemRouteStopBinding(@NonNull LinearLayout rootView, @NonNull TextView textStopIndex,
      @NonNull TextView textStopLabel, @NonNull TextView textStopPrice) {
    this.rootView = rootView;
    this.textStopIndex = textStopIndex;
    this.textStopLabel = textStopLabel;
    this.textStopPrice = textStopPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteStopBinding inflate(@NonNull LayoutInflater inflater) {
    // This form gives no parent and does not attach, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_route_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteStopBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order index, label, price. A break leaves id at the failed ID, so only
    // the first missing view is reported, even when several are gone.
    missingId: {
      id = R.id.textStopIndex;
      TextView textStopIndex = ViewBindings.findChildViewById(rootView, id);
      if (textStopIndex == null) {
        break missingId;
      }

      id = R.id.textStopLabel;
      TextView textStopLabel = ViewBindings.findChildViewById(rootView, id);
      if (textStopLabel == null) {
        break missingId;
      }

      id = R.id.textStopPrice;
      TextView textStopPrice = ViewBindings.findChildViewById(rootView, id);
      if (textStopPrice == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException here
      // instead of the missing-view error.
      return new ItemRouteStopBinding((LinearLayout) rootView, textStopIndex, textStopLabel,
          textStopPrice);
    }
    // getResourceName turns the integer ID into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
