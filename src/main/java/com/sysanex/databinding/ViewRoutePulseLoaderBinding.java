/*
 * Wraps the loader layout so callers get its root frame and its route pulse loader child as typed
 * fields; both inflate paths end in bind, which checks that child exists.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ViewRoutePulseLoaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoutePulseLoader routePulseLoader;

  private ViewRoutePulseLoaderBinding(@NonNull FrameLayout rootView,
      @NonNull RoutePulseLoader routePulseLoader) {
    this.rootView = rootView;
    this.routePulseLoader = routePulseLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoutePulseLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoutePulseLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here so the parent only supplies layout params, and attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.view_route_pulse_loader, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoutePulseLoaderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the error path below, while a found
    // child returns directly.
    missingId: {
      id = R.id.routePulseLoader;
      RoutePulseLoader routePulseLoader = ViewBindings.findChildViewById(rootView, id);
      if (routePulseLoader == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ViewRoutePulseLoaderBinding((FrameLayout) rootView, routePulseLoader);
    }
    // Names the absent ID, such as "com.sysanex:id/routePulseLoader", in the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
