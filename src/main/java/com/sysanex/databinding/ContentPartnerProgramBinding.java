/*
 * Gives typed access to the views of the content_partner_program layout, whose root is a
 * ScrollView. Both inflate overloads inflate that layout and pass its root to bind. bind looks up
 * six required children by ID and either builds an instance through the private constructor or
 * throws, naming the first view it could not find.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.sysanex.R;

public final class ContentPartnerProgramBinding implements ViewBinding {
  /**
   * Reached through getRoot. bind fills it by casting the inflated root, so a layout with another
   * root type fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonPartnerSave;

  @NonNull
  public final LinearLayout layoutPartnerPoints;

  @NonNull
  public final SwitchMaterial switchPartnerProgram;

  @NonNull
  public final TextView textPartnerPoints;

  @NonNull
  public final TextView textPartnerReferral;

  @NonNull
  public final TextView textPartnerUnavailable;

  /**
   * Private so that bind, after checking every lookup for null, is the only way to build an
   * instance.
   */
  private ContentPartnerProgramBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonPartnerSave, @NonNull LinearLayout layoutPartnerPoints,
      @NonNull SwitchMaterial switchPartnerProgram, @NonNull TextView textPartnerPoints,
      @NonNull TextView textPartnerReferral, @NonNull TextView textPartnerUnavailable) {
    this.rootView = rootView;
    this.buttonPartnerSave = buttonPartnerSave;
    this.layoutPartnerPoints = layoutPartnerPoints;
    this.switchPartnerProgram = switchPartnerProgram;
    this.textPartnerPoints = textPartnerPoints;
    this.textPartnerReferral = textPartnerReferral;
    this.textPartnerUnavailable = textPartnerUnavailable;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPartnerProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPartnerProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent to build the root's layout params. Attaching
    // happens below, so bind always receives the inflated ScrollView rather than the parent, and
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_partner_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPartnerProgramBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break out of this labeled block leaves
    // id holding the first ID that was not found.
    missingId: {
      id = R.id.buttonPartnerSave;
      MaterialButton buttonPartnerSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonPartnerSave == null) {
        break missingId;
      }

      id = R.id.layoutPartnerPoints;
      LinearLayout layoutPartnerPoints = ViewBindings.findChildViewById(rootView, id);
      if (layoutPartnerPoints == null) {
        break missingId;
      }

      id = R.id.switchPartnerProgram;
      SwitchMaterial switchPartnerProgram = ViewBindings.findChildViewById(rootView, id);
      if (switchPartnerProgram == null) {
        break missingId;
      }

      id = R.id.textPartnerPoints;
      TextView textPartnerPoints = ViewBindings.findChildViewById(rootView, id);
      if (textPartnerPoints == null) {
        break missingId;
      }

      id = R.id.textPartnerReferral;
      TextView textPartnerReferral = ViewBindings.findChildViewById(rootView, id);
      if (textPartnerReferral == null) {
        break missingId;
      }

      id = R.id.textPartnerUnavailable;
      TextView textPartnerUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (textPartnerUnavailable == null) {
        break missingId;
      }

      return new ContentPartnerProgramBinding((ScrollView) rootView, buttonPartnerSave,
          layoutPartnerPoints, switchPartnerProgram, textPartnerPoints, textPartnerReferral,
          textPartnerUnavailable);
    }
    // getResourceName turns the numeric ID back into its full resource name, so a missing switch
    // yields a message ending in id/switchPartnerProgram.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
