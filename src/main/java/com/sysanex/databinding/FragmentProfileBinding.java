/*
 * Holds typed references to the views of the fragment_profile layout, whose root is a ScrollView.
 * inflate builds the layout and passes its root to bind, which looks up thirteen children by id in
 * a fixed order and only then calls the constructor, so every public field is non-null once an
 * instance exists. The views of both layoutGuestProfile and layoutLoggedInProfile, with their
 * buttons, are all required, so the layout must contain both sections at once. The first missing
 * view aborts binding with a NullPointerException that names it.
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
import com.google.android.material.materialswitch.MaterialSwitch;
import com.sysanex.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root ScrollView, reachable only through getRoot; bind throws ClassCastException if the layout
   * root is another class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonChangePassword;

  @NonNull
  public final MaterialButton buttonEditProfile;

  @NonNull
  public final MaterialButton buttonGuestRegisterProfile;

  @NonNull
  public final MaterialButton buttonGuestSignInProfile;

  @NonNull
  public final MaterialButton buttonLogout;

  @NonNull
  public final MaterialButton buttonSystemStatus;

  @NonNull
  public final LinearLayout layoutGuestProfile;

  @NonNull
  public final LinearLayout layoutLoggedInProfile;

  /**
   * Typed as MaterialSwitch, so the view with this id must be that class or a subclass, or bind
   * fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final MaterialSwitch switchDriverMessages;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPreferencesTitle;

  @NonNull
  public final TextView textRole;

  /**
   * Only bind calls this, once all thirteen views are found.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonChangePassword, @NonNull MaterialButton buttonEditProfile,
      @NonNull MaterialButton buttonGuestRegisterProfile,
      @NonNull MaterialButton buttonGuestSignInProfile, @NonNull MaterialButton buttonLogout,
      @NonNull MaterialButton buttonSystemStatus, @NonNull LinearLayout layoutGuestProfile,
      @NonNull LinearLayout layoutLoggedInProfile, @NonNull MaterialSwitch switchDriverMessages,
      @NonNull TextView textEmail, @NonNull TextView textName,
      @NonNull TextView textPreferencesTitle, @NonNull TextView textRole) {
    this.rootView = rootView;
    this.buttonChangePassword = buttonChangePassword;
    this.buttonEditProfile = buttonEditProfile;
    this.buttonGuestRegisterProfile = buttonGuestRegisterProfile;
    this.buttonGuestSignInProfile = buttonGuestSignInProfile;
    this.buttonLogout = buttonLogout;
    this.buttonSystemStatus = buttonSystemStatus;
    this.layoutGuestProfile = layoutGuestProfile;
    this.layoutLoggedInProfile = layoutLoggedInProfile;
    this.switchDriverMessages = switchDriverMessages;
    this.textEmail = textEmail;
    this.textName = textName;
    this.textPreferencesTitle = textPreferencesTitle;
    this.textRole = textRole;
  }

  /**
   * Narrowed to ScrollView so scroll calls on the result need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so root is the ScrollView itself; attaching, when asked for,
    // goes through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so breaking out of this block leaves id at the first
    // missing view and skips the checks after it.
    missingId: {
      id = R.id.buttonChangePassword;
      MaterialButton buttonChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePassword == null) {
        break missingId;
      }

      id = R.id.buttonEditProfile;
      MaterialButton buttonEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditProfile == null) {
        break missingId;
      }

      id = R.id.buttonGuestRegisterProfile;
      MaterialButton buttonGuestRegisterProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonGuestRegisterProfile == null) {
        break missingId;
      }

      id = R.id.buttonGuestSignInProfile;
      MaterialButton buttonGuestSignInProfile = ViewBindings.findChildViewById(rootView, id);
      if (buttonGuestSignInProfile == null) {
        break missingId;
      }

      id = R.id.buttonLogout;
      MaterialButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.buttonSystemStatus;
      MaterialButton buttonSystemStatus = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystemStatus == null) {
        break missingId;
      }

      // Guest and logged-in sections are looked up with no condition between them, so a layout
      // lacking either one cannot be bound.
      id = R.id.layoutGuestProfile;
      LinearLayout layoutGuestProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuestProfile == null) {
        break missingId;
      }

      id = R.id.layoutLoggedInProfile;
      LinearLayout layoutLoggedInProfile = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoggedInProfile == null) {
        break missingId;
      }

      id = R.id.switchDriverMessages;
      MaterialSwitch switchDriverMessages = ViewBindings.findChildViewById(rootView, id);
      if (switchDriverMessages == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textPreferencesTitle;
      TextView textPreferencesTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPreferencesTitle == null) {
        break missingId;
      }

      id = R.id.textRole;
      TextView textRole = ViewBindings.findChildViewById(rootView, id);
      if (textRole == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new FragmentProfileBinding((ScrollView) rootView, buttonChangePassword,
          buttonEditProfile, buttonGuestRegisterProfile, buttonGuestSignInProfile, buttonLogout,
          buttonSystemStatus, layoutGuestProfile, layoutLoggedInProfile, switchDriverMessages,
          textEmail, textName, textPreferencesTitle, textRole);
    }
    // For example, if only textRole were absent, every earlier check would pass, id would stay
    // R.id.textRole, and the message would end in id/textRole.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
