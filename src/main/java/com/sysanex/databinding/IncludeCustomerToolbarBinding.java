/*
 * Binds a layout whose root is itself a MaterialToolbar, so no child lookup is made. bind checks
 * the view for null, casts it and stores it as both root and toolbar; both inflate methods end in
 * bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.sysanex.R;

public final class IncludeCustomerToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  private IncludeCustomerToolbarBinding(@NonNull MaterialToolbar rootView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCustomerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCustomerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_customer_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCustomerToolbarBinding bind(@NonNull View rootView) {
    // Only a null view is rejected here; any other view goes on to the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MaterialToolbar fails here with a ClassCastException; toolbar and
    // getRoot then return the same object.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    return new IncludeCustomerToolbarBinding((MaterialToolbar) rootView, toolbar);
  }
}
