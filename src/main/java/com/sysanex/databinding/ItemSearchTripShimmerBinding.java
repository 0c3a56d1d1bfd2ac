/*
 * Binds item_search_trip_shimmer, whose root is a MaterialCardView with no child views exposed, so
 * the binding holds only the root and bind has no lookups that can fail.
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

/**
 * Binds [R.layout.item_search_trip_shimmer].
 */
public final class ItemSearchTripShimmerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemSearchTripShimmerBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTripShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTripShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_search_trip_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTripShimmerBinding bind(@NonNull View rootView) {
    // Explicit because @NonNull is not checked at run time; a null argument throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type than MaterialCardView throws ClassCastException.
    return new ItemSearchTripShimmerBinding((MaterialCardView) rootView);
  }
}
