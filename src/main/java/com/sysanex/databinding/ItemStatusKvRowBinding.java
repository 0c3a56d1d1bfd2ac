/*
 * Binds item_status_kv_row, a LinearLayout with two TextViews held in statusKvLabel and
 * statusKvValue. The inflate overloads create the tree and call bind. bind finds both children by
 * ID and builds the holder only if both exist, otherwise it throws an exception naming the absent
 * one.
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
 * Binds [R.layout.item_status_kv_row].
 */
public final class ItemStatusKvRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusKvLabel;

  @NonNull
  public final TextView statusKvValue;

  private ItemStatusKvRowBinding(@NonNull LinearLayout rootView, @NonNull TextView statusKvLabel,
      @NonNull TextView statusKvValue) {
    this.rootView = rootView;
    this.statusKvLabel = statusKvLabel;
    this.statusKvValue = statusKvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatusKvRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent and does not attach; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatusKvRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and attaching happens
    // on the next lines when asked.
    View root = inflater.inflate(R.layout.item_status_kv_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatusKvRowBinding bind(@NonNull View rootView) {
    int id;
    // Label is searched before value. If the label is found and the value is missing, the second
    // break leaves id at R.id.statusKvValue, and that name goes into the exception.
    missingId: {
      id = R.id.statusKvLabel;
      TextView statusKvLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusKvLabel == null) {
        break missingId;
      }

      id = R.id.statusKvValue;
      TextView statusKvValue = ViewBindings.findChildViewById(rootView, id);
      if (statusKvValue == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ItemStatusKvRowBinding((LinearLayout) rootView, statusKvLabel, statusKvValue);
    }
    // Converts the last ID tried into its resource name so the message shows which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
