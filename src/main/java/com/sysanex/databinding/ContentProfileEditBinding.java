/*
 * Gives typed access to the views of the content_profile_edit layout, rooted in a ScrollView. The
 * inflate overloads inflate that layout and pass the root to bind. bind checks nine children by ID
 * in declaration order and either creates an instance through the private constructor or throws
 * for the first absent one.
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
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;

public final class ContentProfileEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonSave;

  /**
   * Typed as plain View, so its lookup accepts any view class and callers get only View methods on
   * it.
   */
  @NonNull
  public final View dividerPartnerProgram;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editFullName;

  @NonNull
  public final TextInputEditText editUsername;

  /**
   * Typed as LinearLayout, so if that row's element in the layout becomes another class, bind
   * fails with a ClassCastException at the lookup's assignment.
   */
  @NonNull
  public final LinearLayout rowChangePassword;

  @NonNull
  public final LinearLayout rowLanguage;

  @NonNull
  public final LinearLayout rowPartnerProgram;

  @NonNull
  public final TextView textLanguageValue;

  /**
   * Private: every argument arrives from bind after its null check, which is what lets the fields
   * be annotated NonNull.
   */
  private ContentProfileEditBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonSave, @NonNull View dividerPartnerProgram,
      @NonNull TextInputEditText editEmail, @NonNull TextInputEditText editFullName,
      @NonNull TextInputEditText editUsername, @NonNull LinearLayout rowChangePassword,
      @NonNull LinearLayout rowLanguage, @NonNull LinearLayout rowPartnerProgram,
      @NonNull TextView textLanguageValue) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.dividerPartnerProgram = dividerPartnerProgram;
    this.editEmail = editEmail;
    this.editFullName = editFullName;
    this.editUsername = editUsername;
    this.rowChangePassword = rowChangePassword;
    this.rowLanguage = rowLanguage;
    this.rowPartnerProgram = rowPartnerProgram;
    this.textLanguageValue = textLanguageValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root gets no parent-derived layout
    // params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params without attaching. addView below performs the
    // attach, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.content_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProfileEditBinding bind(@NonNull View rootView) {
    int id;
    // The label gives a single exit for all nine null checks. id is reassigned before each lookup,
    // so after a break it names the view that failed.
    missingId: {
      id = R.id.buttonSave;
      MaterialButton buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.dividerPartnerProgram;
      View dividerPartnerProgram = ViewBindings.findChildViewById(rootView, id);
      if (dividerPartnerProgram == null) {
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

      id = R.id.editUsername;
      TextInputEditText editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.rowChangePassword;
      LinearLayout rowChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (rowChangePassword == null) {
        break missingId;
      }

      id = R.id.rowLanguage;
      LinearLayout rowLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowLanguage == null) {
        break missingId;
      }

      id = R.id.rowPartnerProgram;
      LinearLayout rowPartnerProgram = ViewBindings.findChildViewById(rootView, id);
      if (rowPartnerProgram == null) {
        break missingId;
      }

      id = R.id.textLanguageValue;
      TextView textLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (textLanguageValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root cast throws a ClassCastException if
      // the layout root is not a ScrollView.
      return new ContentProfileEditBinding((ScrollView) rootView, buttonSave, dividerPartnerProgram,
          editEmail, editFullName, editUsername, rowChangePassword, rowLanguage, rowPartnerProgram,
          textLanguageValue);
    }
    // Only the first missing view is reported: with editEmail and editUsername both absent, the
    // break happens at editEmail and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
