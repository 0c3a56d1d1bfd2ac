/*
 * Gives typed access to the views of the content_phone_verify layout, whose root is a ScrollView.
 * The inflate overloads inflate that layout and hand the root to bind. bind looks up nine children
 * by ID in a fixed order and takes the root itself as scrollVerify. It then either builds an
 * instance through the private constructor or throws, naming the first child it could not find.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ContentPhoneVerifyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonResend;

  @NonNull
  public final MaterialButton buttonVerify;

  @NonNull
  public final TextInputEditText editOtpCode;

  @NonNull
  public final ImageView imagePhoneVerifyLogo;

  @NonNull
  public final RoutePulseLoader progress;

  /**
   * Same object as the private root: bind casts the root rather than searching for it, so this
   * field and getRoot return one and the same ScrollView.
   */
  @NonNull
  public final ScrollView scrollVerify;

  @NonNull
  public final TextView textDevHint;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textPhoneMasked;

  @NonNull
  public final TextView textVerifySubtitle;

  private ContentPhoneVerifyBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonResend, @NonNull MaterialButton buttonVerify,
      @NonNull TextInputEditText editOtpCode, @NonNull ImageView imagePhoneVerifyLogo,
      @NonNull RoutePulseLoader progress, @NonNull ScrollView scrollVerify,
      @NonNull TextView textDevHint, @NonNull TextView textError, @NonNull TextView textPhoneMasked,
      @NonNull TextView textVerifySubtitle) {
    this.rootView = rootView;
    this.buttonResend = buttonResend;
    this.buttonVerify = buttonVerify;
    this.editOtpCode = editOtpCode;
    this.imagePhoneVerifyLogo = imagePhoneVerifyLogo;
    this.progress = progress;
    this.scrollVerify = scrollVerify;
    this.textDevHint = textDevHint;
    this.textError = textError;
    this.textPhoneMasked = textPhoneMasked;
    this.textVerifySubtitle = textVerifySubtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater ignores the root's layout_ attributes, so prefer the
    // three-argument overload when a container exists.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Attaching, when asked, is done by addView below, which needs
    // a non-null parent, so the returned binding still wraps the ScrollView.
    View root = inflater.inflate(R.layout.content_phone_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPhoneVerifyBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is written to id before its lookup, so leaving this block through break keeps the
    // first missing ID. A view found under a required ID but of another class fails with a
    // ClassCastException at its assignment instead.
    missingId: {
      id = R.id.buttonResend;
      MaterialButton buttonResend = ViewBindings.findChildViewById(rootView, id);
      if (buttonResend == null) {
        break missingId;
      }

      id = R.id.buttonVerify;
      MaterialButton buttonVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerify == null) {
        break missingId;
      }

      id = R.id.editOtpCode;
      TextInputEditText editOtpCode = ViewBindings.findChildViewById(rootView, id);
      if (editOtpCode == null) {
        break missingId;
      }

      id = R.id.imagePhoneVerifyLogo;
      ImageView imagePhoneVerifyLogo = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoneVerifyLogo == null) {
        break missingId;
      }

      id = R.id.progress;
      RoutePulseLoader progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast instead of searched because findChildViewById looks only at the root's
      // children. Nothing is written to id here, so it still holds R.id.progress until the next
      // lookup reassigns it.
      ScrollView scrollVerify = (ScrollView) rootView;

      id = R.id.textDevHint;
      TextView textDevHint = ViewBindings.findChildViewById(rootView, id);
      if (textDevHint == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.textPhoneMasked;
      TextView textPhoneMasked = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneMasked == null) {
        break missingId;
      }

      id = R.id.textVerifySubtitle;
      TextView textVerifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textVerifySubtitle == null) {
        break missingId;
      }

      return new ContentPhoneVerifyBinding((ScrollView) rootView, buttonResend, buttonVerify,
          editOtpCode, imagePhoneVerifyLogo, progress, scrollVerify, textDevHint, textError,
          textPhoneMasked, textVerifySubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if editOtpCode is absent, the two button lookups succeed, id is left at
    // R.id.editOtpCode, and the message ends with the resource name id/editOtpCode.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
