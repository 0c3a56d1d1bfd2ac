/*
 * Binds the customer chrome layout: a FrameLayout root holding a back ImageButton, a content
 * FrameLayout and a MaterialToolbar. Both inflate overloads lead into bind. bind looks up each
 * required child by id and either returns an instance holding direct references or throws a
 * NullPointerException naming the first id it could not find, so a returned binding never has null
 * fields.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.sysanex.R;

public final class ActivityCustomerChromeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as chromeRoot, because bind uses the layout's top
   * view for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnChromeBack;

  @NonNull
  public final FrameLayout chromeContent;

  @NonNull
  public final FrameLayout chromeRoot;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityCustomerChromeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnChromeBack, @NonNull FrameLayout chromeContent,
      @NonNull FrameLayout chromeRoot, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnChromeBack = btnChromeBack;
    this.chromeContent = chromeContent;
    this.chromeRoot = chromeRoot;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerChromeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerChromeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params for it, but
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_customer_chrome, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerChromeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the view that was missing. The lookups run in field order, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.btnChromeBack;
      ImageButton btnChromeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnChromeBack == null) {
        break missingId;
      }

      id = R.id.chromeContent;
      FrameLayout chromeContent = ViewBindings.findChildViewById(rootView, id);
      if (chromeContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top view is not a FrameLayout
      // fails with ClassCastException instead of the missing-view error.
      FrameLayout chromeRoot = (FrameLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCustomerChromeBinding((FrameLayout) rootView, btnChromeBack,
          chromeContent, chromeRoot, toolbar);
    }
    // If only the toolbar is absent, id is R.id.toolbar here and the message ends with its
    // resource name, in the form "<package>:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
