/*
 * Binds view_loading_overlay: a FrameLayout root, which is also loadingOverlayRoot, containing a
 * RoutePulseLoader and a message TextView. bind takes the root by cast, then finds the loader and
 * the text by ID. A missing child makes bind throw with that child's resource name.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * Binds [R.layout.view_loading_overlay].
 */
public final class ViewLoadingOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadingOverlayRoot;

  /**
   * findChildViewById's generic result is assigned to this class, so a view of another class under
   * the overlayRoutePulse ID throws ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final RoutePulseLoader overlayRoutePulse;

  @NonNull
  public final TextView textLoadingMessage;

  private ViewLoadingOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingOverlayRoot, @NonNull RoutePulseLoader overlayRoutePulse,
      @NonNull TextView textLoadingMessage) {
    this.rootView = rootView;
    this.loadingOverlayRoot = loadingOverlayRoot;
    this.overlayRoutePulse = overlayRoutePulse;
    this.textLoadingMessage = textLoadingMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent serves only for layout params, and attaching follows
    // when requested.
    View root = inflater.inflate(R.layout.view_loading_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root carries this ID itself and findChildViewById searches only children, so it is
      // taken by cast. This happens before any lookup, so a non-FrameLayout root throws
      // ClassCastException and never produces the missing-view message.
      FrameLayout loadingOverlayRoot = (FrameLayout) rootView;

      // The loader is searched before the message; if it is absent, id stays
      // R.id.overlayRoutePulse and the text lookup is skipped.
      id = R.id.overlayRoutePulse;
      RoutePulseLoader overlayRoutePulse = ViewBindings.findChildViewById(rootView, id);
      if (overlayRoutePulse == null) {
        break missingId;
      }

      id = R.id.textLoadingMessage;
      TextView textLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (textLoadingMessage == null) {
        break missingId;
      }

      // rootView and loadingOverlayRoot are passed as the same instance.
      return new ViewLoadingOverlayBinding((FrameLayout) rootView, loadingOverlayRoot,
          overlayRoutePulse, textLoadingMessage);
    }
    // Reached only by a break, so id is the loader or message ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
