/*
 * Binds the payment web layout, a LinearLayout holding a MaterialToolbar and a WebView. bind looks
 * up the toolbar and then the WebView. It returns a binding with both, or throws a
 * NullPointerException carrying the resource name of the first id not found. The inflate overloads
 * inflate the layout and delegate to bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.sysanex.R;

public final class ActivityPaymentWebBinding implements ViewBinding {
  /**
   * The root has no public field of its own, so getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webPayment;

  private ActivityPaymentWebBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull WebView webPayment) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webPayment = webPayment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_payment_web, parent, false);
    // Attaching happens after inflation; with attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webPayment;
      WebView webPayment = ViewBindings.findChildViewById(rootView, id);
      if (webPayment == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a root of another type that still has both
      // children fails here with ClassCastException.
      return new ActivityPaymentWebBinding((LinearLayout) rootView, toolbar, webPayment);
    }
    // If the toolbar is missing, the WebView is never looked up and id is R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
