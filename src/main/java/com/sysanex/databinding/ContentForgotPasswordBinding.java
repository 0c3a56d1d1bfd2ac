/*
 * Binds the content_forgot_password layout, whose root is a ScrollView, to typed references.
 * inflate builds the tree and passes it to bind, which looks up four children by ID and throws
 * naming the first one absent; otherwise it builds the instance. The root itself fills two fields:
 * it is both the private rootView and the public scrollForgotPassword, which bind gets by casting
 * the root rather than by a lookup.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * ViewBinding class for {@code content_forgot_password.xml}.
 *
 * <p>Describes the visual structure of a layout by linking to its views.
 * Use {@link #inflate(LayoutInflater)} to create an instance.</p>
 */
public final class ContentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final ImageView imageForgotLogo;

  @NonNull
  public final RoutePulseLoader progressSubmit;

  /**
   * Always the same object as rootView; code holding either reference acts on the one ScrollView.
   */
  @NonNull
  public final ScrollView scrollForgotPassword;

  private ContentForgotPasswordBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonSubmit, @NonNull TextInputEditText editEmail,
      @NonNull ImageView imageForgotLogo, @NonNull RoutePulseLoader progressSubmit,
      @NonNull ScrollView scrollForgotPassword) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.editEmail = editEmail;
    this.imageForgotLogo = imageForgotLogo;
    this.progressSubmit = progressSubmit;
    this.scrollForgotPassword = scrollForgotPassword;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the ScrollView root is returned rather than parent; the addView
    // call afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.content_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentForgotPasswordBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The four lookups run in the order buttonSubmit, editEmail, imageForgotLogo, progressSubmit;
    // if editEmail and progressSubmit are both missing, id is left at R.id.editEmail and only that
    // name is reported.
    missingId: {
      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.editEmail;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.imageForgotLogo;
      ImageView imageForgotLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageForgotLogo == null) {
        break missingId;
      }

      id = R.id.progressSubmit;
      RoutePulseLoader progressSubmit = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmit == null) {
        break missingId;
      }

      // No lookup is made for this view, because findChildViewById searches only below rootView
      // and would not match the root; the root is cast and reused instead, and a root that is not
      // a ScrollView throws ClassCastException here.
      ScrollView scrollForgotPassword = (ScrollView) rootView;

      return new ContentForgotPasswordBinding((ScrollView) rootView, buttonSubmit, editEmail,
          imageForgotLogo, progressSubmit, scrollForgotPassword);
    }
    // Reached only through a break, so id is one of the four looked-up IDs and never the scroll
    // view's own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
