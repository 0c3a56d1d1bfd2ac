/*
 * Binds view_chrome_trailing_badge, whose only view is a TextView that is both the root and the
 * badge, so bind casts one view and stores it in two fields.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sysanex.R;

/**
 * Binds [R.layout.view_chrome_trailing_badge].
 */
public final class ViewChromeTrailingBadgeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, exposed under the layout's ID name.
   */
  @NonNull
  public final TextView chromeTrailingBadge;

  private ViewChromeTrailingBadgeBinding(@NonNull TextView rootView,
      @NonNull TextView chromeTrailingBadge) {
    this.rootView = rootView;
    this.chromeTrailingBadge = chromeTrailingBadge;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChromeTrailingBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChromeTrailingBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_chrome_trailing_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChromeTrailingBadgeBinding bind(@NonNull View rootView) {
    // Explicit because @NonNull is not enforced at run time; a null argument throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root holds this ID itself, so no child search is needed and no missing-view case exists;
    // a non-TextView root throws ClassCastException.
    TextView chromeTrailingBadge = (TextView) rootView;

    return new ViewChromeTrailingBadgeBinding((TextView) rootView, chromeTrailingBadge);
  }
}
