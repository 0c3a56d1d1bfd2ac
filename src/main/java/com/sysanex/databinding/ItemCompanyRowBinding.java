/*
 * Inflates the item_company_row layout and keeps typed references to its LinearLayout root and
 * three required TextViews. Every path into a binding goes through bind, which looks up the
 * children in a fixed order and calls the private constructor only when all of them exist. A
 * missing child ends in a NullPointerException that names its resource.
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

public final class ItemCompanyRowBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCompanyAddress;

  @NonNull
  public final TextView textCompanyName;

  @NonNull
  public final TextView textCompanyRoutes;

  private ItemCompanyRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textCompanyAddress, @NonNull TextView textCompanyName,
      @NonNull TextView textCompanyRoutes) {
    this.rootView = rootView;
    this.textCompanyAddress = textCompanyAddress;
    this.textCompanyName = textCompanyName;
    this.textCompanyRoutes = textCompanyRoutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so the inflater returns the row's own root. Any attachment
    // is done by hand below.
    View root = inflater.inflate(R.layout.item_company_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyRowBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookups run address, name, routes. With two of them missing, only the first in that order
      // is reported.
      id = R.id.textCompanyAddress;
      TextView textCompanyAddress = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyAddress == null) {
        break missingId;
      }

      id = R.id.textCompanyName;
      TextView textCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyName == null) {
        break missingId;
      }

      id = R.id.textCompanyRoutes;
      TextView textCompanyRoutes = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyRoutes == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException.
      return new ItemCompanyRowBinding((LinearLayout) rootView, textCompanyAddress, textCompanyName,
          textCompanyRoutes);
    }
    // Converts the failing numeric ID to its resource name so the exception shows a readable
    // identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
