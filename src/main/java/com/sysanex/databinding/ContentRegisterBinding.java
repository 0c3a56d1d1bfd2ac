/*
 * Gives typed access to the views of the content_register layout, whose root is a ScrollView. The
 * inflate overloads inflate the layout and feed its root to bind. bind looks up fourteen children
 * by ID in a fixed order and uses the root itself as scrollRegister. It then either builds an
 * instance with final fields through the private constructor or throws, naming the first child it
 * could not find.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ContentRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonRegister;

  @NonNull
  public final MaterialButton buttonToggleMode;

  @NonNull
  public final MaterialCardView cardBookingBanner;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editFullName;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final TextInputEditText editPhone;

  @NonNull
  public final TextInputEditText editUsername;

  @NonNull
  public final ImageView imageRegisterLogo;

  /**
   * Bound as a TextInputLayout, distinct from the TextInputEditText in editEmail, and each is
   * found under its own ID.
   */
  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final TextInputLayout layoutPhone;

  @NonNull
  public final RoutePulseLoader progress;

  /**
   * Refers to the same ScrollView as rootView, since bind casts the root rather than looking it
   * up.
   */
  @NonNull
  public final ScrollView scrollRegister;

  @NonNull
  public final TextView textBookingBanner;

  @NonNull
  public final TextView textError;

  /**
   * Private, so instances come only from bind, which has already rejected every null lookup.
   */
  private ContentRegisterBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonRegister, @NonNull MaterialButton buttonToggleMode,
      @NonNull MaterialCardView cardBookingBanner, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editFullName, @NonNull TextInputEditText editPassword,
      @NonNull TextInputEditText editPhone, @NonNull TextInputEditText editUsername,
      @NonNull ImageView imageRegisterLogo, @NonNull TextInputLayout layoutEmail,
      @NonNull TextInputLayout layoutPhone, @NonNull RoutePulseLoader progress,
      @NonNull ScrollView scrollRegister, @NonNull TextView textBookingBanner,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.buttonRegister = buttonRegister;
    this.buttonToggleMode = buttonToggleMode;
    this.cardBookingBanner = cardBookingBanner;
    this.editEmail = editEmail;
    this.editFullName = editFullName;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.editUsername = editUsername;
    this.imageRegisterLogo = imageRegisterLogo;
    this.layoutEmail = layoutEmail;
    this.layoutPhone = layoutPhone;
    this.progress = progress;
    this.scrollRegister = scrollRegister;
    this.textBookingBanner = textBookingBanner;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not turned into layout params and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the inflater returns the ScrollView itself. When
    // attachToParent is true, addView attaches it afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.content_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so a break out of this labeled block leaves id set
    // to the first ID that came back null. A view of the wrong class under a required ID fails
    // with a ClassCastException at its assignment instead.
    missingId: {
      id = R.id.buttonRegister;
      MaterialButton buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.buttonToggleMode;
      MaterialButton buttonToggleMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleMode == null) {
        break missingId;
      }

      id = R.id.cardBookingBanner;
      MaterialCardView cardBookingBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardBookingBanner == null) {
        break missingId;
      }

      id = R.id.editEmail;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editFullName;
      TextInputEditText editFullName = ViewBindings.findChildViewById(rootView, id);
      if (editFullName == null) {
        break missingId;
      }

      id = R.id.editPassword;
      TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editPhone;
      TextInputEditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.editUsername;
      TextInputEditText editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.imageRegisterLogo;
      ImageView imageRegisterLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageRegisterLogo == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutPhone;
      TextInputLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.progress;
      RoutePulseLoader progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById searches only below the root. id is untouched here
      // and still holds R.id.progress, which is harmless since no break can occur before the next
      // reassignment.
      ScrollView scrollRegister = (ScrollView) rootView;

      id = R.id.textBookingBanner;
      TextView textBookingBanner = ViewBindings.findChildViewById(rootView, id);
      if (textBookingBanner == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // Reaching this line means all fourteen lookups returned non-null, and the constructor
      // stores each reference unchanged.
      return new ContentRegisterBinding((ScrollView) rootView, buttonRegister, buttonToggleMode,
          cardBookingBanner, editEmail, editFullName, editPassword, editPhone, editUsername,
          imageRegisterLogo, layoutEmail, layoutPhone, progress, scrollRegister, textBookingBanner,
          textError);
    }
    // Example: with every view present except textBookingBanner, twelve lookups succeed and the
    // break leaves id at R.id.textBookingBanner. getResourceName then supplies the name ending in
    // id/textBookingBanner for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers catching other exception types
    // will not intercept a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
