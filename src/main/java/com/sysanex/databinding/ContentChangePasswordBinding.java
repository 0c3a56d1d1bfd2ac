/*
 * Binds the change-password form, a ScrollView holding three TextInputEditText fields for the
 * current, new and confirmed password, a submit MaterialButton and a RoutePulseLoader. bind
 * resolves the five children in the order button, confirm, current, new, loader. It returns a
 * binding with all of them, or throws a NullPointerException naming the first id it could not
 * find. The inflate overloads inflate the layout and pass its root to bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ContentChangePasswordBinding implements ViewBinding {
  /**
   * The root has no public field of its own; callers reach the ScrollView through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonSubmit;

  @NonNull
  public final TextInputEditText editConfirm;

  @NonNull
  public final TextInputEditText editCurrent;

  @NonNull
  public final TextInputEditText editNew;

  @NonNull
  public final RoutePulseLoader progressSubmit;

  private ContentChangePasswordBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonSubmit, @NonNull TextInputEditText editConfirm,
      @NonNull TextInputEditText editCurrent, @NonNull TextInputEditText editNew,
      @NonNull RoutePulseLoader progressSubmit) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.editConfirm = editConfirm;
    this.editCurrent = editCurrent;
    this.editNew = editNew;
    this.progressSubmit = progressSubmit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params during inflation; attaching happens below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.content_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup and breaks on null, so the code after this block always
    // sees the id of the first view that was absent.
    missingId: {
      id = R.id.buttonSubmit;
      MaterialButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      // editConfirm is checked before editCurrent and editNew, so if all three inputs are missing
      // the error names editConfirm.
      id = R.id.editConfirm;
      TextInputEditText editConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editConfirm == null) {
        break missingId;
      }

      id = R.id.editCurrent;
      TextInputEditText editCurrent = ViewBindings.findChildViewById(rootView, id);
      if (editCurrent == null) {
        break missingId;
      }

      id = R.id.editNew;
      TextInputEditText editNew = ViewBindings.findChildViewById(rootView, id);
      if (editNew == null) {
        break missingId;
      }

      id = R.id.progressSubmit;
      RoutePulseLoader progressSubmit = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmit == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child is found, so a wrongly typed root
      // surfaces as ClassCastException rather than the missing-view error.
      return new ContentChangePasswordBinding((ScrollView) rootView, buttonSubmit, editConfirm,
          editCurrent, editNew, progressSubmit);
    }
    // For a form that lacks only the loader, id is R.id.progressSubmit and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
