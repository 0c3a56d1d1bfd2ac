/*
 * Binds layout_customer_screen: a LinearLayout root holding a FrameLayout body and an included
 * toolbar whose views sit behind a nested IncludeCustomerToolbarBinding. bind finds the body, then
 * the include's root view, and hands that view to the nested binding's bind before building this
 * holder. The nested binding is created on each call to bind, so its fields refer to this screen's
 * own toolbar views.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

/**
 * Binds [R.layout.layout_customer_screen].
 */
public final class LayoutCustomerScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout customerScreenBody;

  /**
   * Held as a nested binding, not a View, so the toolbar's children are reached through its
   * fields.
   */
  @NonNull
  public final IncludeCustomerToolbarBinding includeToolbar;

  private LayoutCustomerScreenBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout customerScreenBody, @NonNull IncludeCustomerToolbarBinding includeToolbar) {
    this.rootView = rootView;
    this.customerScreenBody = customerScreenBody;
    this.includeToolbar = includeToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent is used only for layout params, and attaching is done
    // below when requested.
    View root = inflater.inflate(R.layout.layout_customer_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomerScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customerScreenBody;
      FrameLayout customerScreenBody = ViewBindings.findChildViewById(rootView, id);
      if (customerScreenBody == null) {
        break missingId;
      }

      // Only the included subtree's root is searched for here; its inner views are left to the
      // nested bind call.
      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null. Any exception it throws
      // leaves this method directly and does not reach the missing-ID report below.
      IncludeCustomerToolbarBinding binding_includeToolbar = IncludeCustomerToolbarBinding.bind(includeToolbar);

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new LayoutCustomerScreenBinding((LinearLayout) rootView, customerScreenBody,
          binding_includeToolbar);
    }
    // Reached only by a break, so id is the body or include ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
