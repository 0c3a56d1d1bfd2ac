/*
 * Inflates the item_language_option layout and binds its MaterialCardView root to an ImageView and
 * two TextViews held as typed fields. Both inflate overloads end in bind, which resolves the
 * children one by one and calls the private constructor only after all of them resolve. If any
 * child is absent, bind throws a NullPointerException naming the first missing resource.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

public final class ItemLanguageOptionBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout rows, this root is a MaterialCardView, and getRoot returns it with
   * that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageLanguageSelected;

  @NonNull
  public final TextView textLanguageFlag;

  @NonNull
  public final TextView textLanguageLabel;

  private ItemLanguageOptionBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageLanguageSelected, @NonNull TextView textLanguageFlag,
      @NonNull TextView textLanguageLabel) {
    this.rootView = rootView;
    this.imageLanguageSelected = imageLanguageSelected;
    this.textLanguageFlag = textLanguageFlag;
    this.textLanguageLabel = textLanguageLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for LayoutParams. It does not attach, so bind receives the
    // card itself rather than the container.
    View root = inflater.inflate(R.layout.item_language_option, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageOptionBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.imageLanguageSelected;
      // Each lookup searches under rootView for the ID and returns null if nothing matches, which
      // triggers the break below.
      ImageView imageLanguageSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageLanguageSelected == null) {
        break missingId;
      }

      id = R.id.textLanguageFlag;
      TextView textLanguageFlag = ViewBindings.findChildViewById(rootView, id);
      if (textLanguageFlag == null) {
        break missingId;
      }

      // Checked last, so it is reported only when imageLanguageSelected and textLanguageFlag were
      // both found.
      id = R.id.textLanguageLabel;
      TextView textLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLanguageLabel == null) {
        break missingId;
      }

      // Binding a root that is not a MaterialCardView throws ClassCastException here.
      return new ItemLanguageOptionBinding((MaterialCardView) rootView, imageLanguageSelected,
          textLanguageFlag, textLanguageLabel);
    }
    // id still holds the ID whose lookup failed, and getResourceName makes it readable for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
