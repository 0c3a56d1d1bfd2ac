/*
 * Wraps the dialog_language_picker layout, whose root LinearLayout is also the only exposed view:
 * the container that receives language options. inflate builds the tree and calls bind, which
 * needs no child lookups.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sysanex.R;

public final class DialogLanguagePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout languageOptionsContainer;

  private DialogLanguagePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout languageOptionsContainer) {
    this.rootView = rootView;
    this.languageOptionsContainer = languageOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_language_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguagePickerBinding bind(@NonNull View rootView) {
    // Explicit null check, because bind below does no lookup that would otherwise fail on a null
    // view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so both fields reference one view, and a root that is not
    // a LinearLayout throws ClassCastException.
    LinearLayout languageOptionsContainer = (LinearLayout) rootView;

    return new DialogLanguagePickerBinding((LinearLayout) rootView, languageOptionsContainer);
  }
}
