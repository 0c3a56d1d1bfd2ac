/*
 * Binds view_list_empty_state, a LinearLayout holding an ImageView and a TextView. The inflate
 * overloads create the tree and pass it to bind. bind finds the icon and then the message by ID,
 * and it returns a holder only when both exist.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

/**
 * Binds [R.layout.view_list_empty_state].
 */
public final class ViewListEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigned from a generic lookup, so a view under this ID that is not an ImageView throws
   * ClassCastException in bind.
   */
  @NonNull
  public final ImageView imageEmptyIcon;

  @NonNull
  public final TextView textEmptyMessage;

  private ViewListEmptyStateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageEmptyIcon, @NonNull TextView textEmptyMessage) {
    this.rootView = rootView;
    this.imageEmptyIcon = imageEmptyIcon;
    this.textEmptyMessage = textEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot() where the empty state should
    // appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and adding happens on the
    // next lines.
    View root = inflater.inflate(R.layout.view_list_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If imageEmptyIcon is absent, the first break leaves id at R.id.imageEmptyIcon and the
      // message lookup is skipped; if only the message is absent, id has moved on to
      // R.id.textEmptyMessage.
      id = R.id.imageEmptyIcon;
      ImageView imageEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageEmptyIcon == null) {
        break missingId;
      }

      id = R.id.textEmptyMessage;
      TextView textEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyMessage == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ViewListEmptyStateBinding((LinearLayout) rootView, imageEmptyIcon,
          textEmptyMessage);
    }
    // Names the missing view by resource name, for example "com.sysanex:id/textEmptyMessage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
