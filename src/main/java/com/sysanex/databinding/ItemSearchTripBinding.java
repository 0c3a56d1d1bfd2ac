/*
 * Binds item_search_trip, whose root is a MaterialCardView containing four TextViews. inflate
 * builds the tree and defers to bind. bind finds the four children by ID in the order of the field
 * names, then wraps them together with the cast card in one holder whose fields never change. A
 * missing child aborts with an exception naming its resource, so a layout edit that drops or
 * renames one of these IDs fails at the first bind rather than at a later field access.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

/**
 * Binds [R.layout.item_search_trip].
 */
public final class ItemSearchTripBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as MaterialCardView so callers can use card methods
   * without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final TextView textStatus;

  private ItemSearchTripBinding(@NonNull MaterialCardView rootView, @NonNull TextView textCompany,
      @NonNull TextView textDestination, @NonNull TextView textOrigin,
      @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.textCompany = textCompany;
    this.textDestination = textDestination;
    this.textOrigin = textOrigin;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // while leaving attachment to the check below.
    View root = inflater.inflate(R.layout.item_search_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTripBinding bind(@NonNull View rootView) {
    int id;
    // If textCompany and textDestination resolve but textOrigin does not, the third break leaves
    // id equal to R.id.textOrigin and textStatus is never searched.
    missingId: {
      id = R.id.textCompany;
      TextView textCompany = ViewBindings.findChildViewById(rootView, id);
      if (textCompany == null) {
        break missingId;
      }

      id = R.id.textDestination;
      TextView textDestination = ViewBindings.findChildViewById(rootView, id);
      if (textDestination == null) {
        break missingId;
      }

      id = R.id.textOrigin;
      TextView textOrigin = ViewBindings.findChildViewById(rootView, id);
      if (textOrigin == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; a root that is not a MaterialCardView throws
      // ClassCastException here.
      return new ItemSearchTripBinding((MaterialCardView) rootView, textCompany, textDestination,
          textOrigin, textStatus);
    }
    // Reports the missing view by resource name, for example "com.sysanex:id/textStatus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
