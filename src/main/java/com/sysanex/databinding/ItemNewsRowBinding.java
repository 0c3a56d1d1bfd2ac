/*
 * Inflates the item_news_row layout and exposes its LinearLayout root and seven required TextViews
 * as typed fields. Inflation ends in bind, which checks the children one at a time and builds the
 * instance only when all seven exist. The first absent child stops the process with a
 * NullPointerException carrying that child's resource name.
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

public final class ItemNewsRowBinding implements ViewBinding {
  /**
   * Private, and surfaced through getRoot with a LinearLayout return type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNewsEffective;

  @NonNull
  public final TextView textNewsImportant;

  @NonNull
  public final TextView textNewsMessage;

  @NonNull
  public final TextView textNewsScope;

  @NonNull
  public final TextView textNewsTitle;

  @NonNull
  public final TextView textNewsType;

  @NonNull
  public final TextView textNewsValidUntil;

  private ItemNewsRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textNewsEffective, @NonNull TextView textNewsImportant,
      @NonNull TextView textNewsMessage, @NonNull TextView textNewsScope,
      @NonNull TextView textNewsTitle, @NonNull TextView textNewsType,
      @NonNull TextView textNewsValidUntil) {
    this.rootView = rootView;
    this.textNewsEffective = textNewsEffective;
    this.textNewsImportant = textNewsImportant;
    this.textNewsMessage = textNewsMessage;
    this.textNewsScope = textNewsScope;
    this.textNewsTitle = textNewsTitle;
    this.textNewsType = textNewsType;
    this.textNewsValidUntil = textNewsValidUntil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind gets the row's root rather than the container. parent only
    // helps build LayoutParams.
    View root = inflater.inflate(R.layout.item_news_row, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsRowBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Children are looked up alphabetically by ID name, from textNewsEffective to
      // textNewsValidUntil. The first gap in that sequence decides which ID the exception reports.
      id = R.id.textNewsEffective;
      TextView textNewsEffective = ViewBindings.findChildViewById(rootView, id);
      if (textNewsEffective == null) {
        break missingId;
      }

      id = R.id.textNewsImportant;
      TextView textNewsImportant = ViewBindings.findChildViewById(rootView, id);
      if (textNewsImportant == null) {
        break missingId;
      }

      id = R.id.textNewsMessage;
      TextView textNewsMessage = ViewBindings.findChildViewById(rootView, id);
      if (textNewsMessage == null) {
        break missingId;
      }

      // Like every lookup here, a view with this ID that is not a TextView throws
      // ClassCastException at the assignment.
      id = R.id.textNewsScope;
      TextView textNewsScope = ViewBindings.findChildViewById(rootView, id);
      if (textNewsScope == null) {
        break missingId;
      }

      id = R.id.textNewsTitle;
      TextView textNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNewsTitle == null) {
        break missingId;
      }

      id = R.id.textNewsType;
      TextView textNewsType = ViewBindings.findChildViewById(rootView, id);
      if (textNewsType == null) {
        break missingId;
      }

      // Last check. A failure here means the six earlier children were all present.
      id = R.id.textNewsValidUntil;
      TextView textNewsValidUntil = ViewBindings.findChildViewById(rootView, id);
      if (textNewsValidUntil == null) {
        break missingId;
      }

      // The constructor receives the children in lookup order; a root that is not a LinearLayout
      // throws ClassCastException.
      return new ItemNewsRowBinding((LinearLayout) rootView, textNewsEffective, textNewsImportant,
          textNewsMessage, textNewsScope, textNewsTitle, textNewsType, textNewsValidUntil);
    }
    // id names the lookup that failed, because the labelled break skips the return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
