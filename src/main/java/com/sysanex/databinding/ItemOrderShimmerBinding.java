/*
 * Inflates the item_order_shimmer layout and wraps its MaterialCardView root. The layout has no
 * child fields, so bind only checks for null and casts the root.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

public final class ItemOrderShimmerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemOrderShimmerBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the card as the returned view; parent only informs its LayoutParams.
    View root = inflater.inflate(R.layout.item_order_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderShimmerBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation before the cast. A root
    // of another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemOrderShimmerBinding((MaterialCardView) rootView);
  }
}
