/*
 * Inflates the include_status_section_header layout and keeps typed references to its LinearLayout
 * root and two required children, an ImageView and a TextView. Both inflate overloads end in bind,
 * and bind is the only caller of the private constructor, which it reaches only after every child
 * lookup returns non-null.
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

public final class IncludeStatusSectionHeaderBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, whose return type is narrowed from View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView statusSectionOk;

  @NonNull
  public final TextView statusSectionTitle;

  private IncludeStatusSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView statusSectionOk, @NonNull TextView statusSectionTitle) {
    this.rootView = rootView;
    this.statusSectionOk = statusSectionOk;
    this.statusSectionTitle = statusSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeStatusSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeStatusSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach: parent only supplies LayoutParams, and bind must
    // receive the layout's own root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.include_status_section_header, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeStatusSectionHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // The id variable always holds the lookup in progress. If statusSectionOk is found but
      // statusSectionTitle is not, the break leaves id set to statusSectionTitle, and that name
      // goes into the message.
      id = R.id.statusSectionOk;
      ImageView statusSectionOk = ViewBindings.findChildViewById(rootView, id);
      if (statusSectionOk == null) {
        break missingId;
      }

      id = R.id.statusSectionTitle;
      TextView statusSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusSectionTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new IncludeStatusSectionHeaderBinding((LinearLayout) rootView, statusSectionOk,
          statusSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
