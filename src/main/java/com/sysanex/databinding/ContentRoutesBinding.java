/*
 * Gives typed access to the routes screen layout: a search field, a loader, the list and an
 * empty-state text. Both inflate overloads end in bind, which looks up the four children by ID in
 * a fixed order and passes them with the root to the private constructor. A missing child stops
 * bind with an exception that names that ID, so callers never get a binding with null fields.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ContentRoutesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editRoutesSearch;

  @NonNull
  public final RoutePulseLoader progressRoutes;

  @NonNull
  public final RecyclerView recyclerRoutes;

  @NonNull
  public final TextView textRoutesEmpty;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already been
   * checked for null there.
   */
  private ContentRoutesBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText editRoutesSearch, @NonNull RoutePulseLoader progressRoutes,
      @NonNull RecyclerView recyclerRoutes, @NonNull TextView textRoutesEmpty) {
    this.rootView = rootView;
    this.editRoutesSearch = editRoutesSearch;
    this.progressRoutes = progressRoutes;
    this.recyclerRoutes = recyclerRoutes;
    this.textRoutesEmpty = textRoutesEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated view itself while letting parent supply layout
    // parameters; attaching happens separately below.
    View root = inflater.inflate(R.layout.content_routes, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRoutesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it holds the first missing ID among
    // editRoutesSearch, progressRoutes, recyclerRoutes and textRoutesEmpty, checked in that order.
    missingId: {
      id = R.id.editRoutesSearch;
      TextInputEditText editRoutesSearch = ViewBindings.findChildViewById(rootView, id);
      if (editRoutesSearch == null) {
        break missingId;
      }

      id = R.id.progressRoutes;
      RoutePulseLoader progressRoutes = ViewBindings.findChildViewById(rootView, id);
      if (progressRoutes == null) {
        break missingId;
      }

      id = R.id.recyclerRoutes;
      RecyclerView recyclerRoutes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRoutes == null) {
        break missingId;
      }

      id = R.id.textRoutesEmpty;
      TextView textRoutesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textRoutesEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new ContentRoutesBinding((LinearLayout) rootView, editRoutesSearch, progressRoutes,
          recyclerRoutes, textRoutesEmpty);
    }
    // Converts the numeric id to its resource name so the thrown message identifies which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
