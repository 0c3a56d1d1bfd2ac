/*
 * Inflates the item_live_trip layout and keeps typed references to its ConstraintLayout root and
 * eight required children: a Barrier, an ImageView, a LinearLayout, a plain View and four
 * TextViews. The inflate overloads differ only in whether a parent is supplied and whether the
 * root is added to it, and both finish in bind. bind resolves all eight children in a fixed order,
 * then passes them to the private constructor. The first missing child aborts the lookup with a
 * NullPointerException naming it, so a constructed binding holds no null fields.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

public final class ItemLiveTripBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it as a ConstraintLayout so constraint-specific calls need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is bound like any other child, so the layout must give it an ID that bind can
   * find.
   */
  @NonNull
  public final Barrier barrierBadges;

  @NonNull
  public final ImageView imagePositionMarker;

  @NonNull
  public final LinearLayout routeColumn;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View rowDivider;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textDestination;

  @NonNull
  public final TextView textOrigin;

  @NonNull
  public final TextView textStatus;

  private ItemLiveTripBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierBadges,
      @NonNull ImageView imagePositionMarker, @NonNull LinearLayout routeColumn,
      @NonNull View rowDivider, @NonNull TextView textCompany, @NonNull TextView textDestination,
      @NonNull TextView textOrigin, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.barrierBadges = barrierBadges;
    this.imagePositionMarker = imagePositionMarker;
    this.routeColumn = routeColumn;
    this.rowDivider = rowDivider;
    this.textCompany = textCompany;
    this.textDestination = textDestination;
    this.textOrigin = textOrigin;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so the returned view is the row's own root. parent only
    // informs LayoutParams generation.
    View root = inflater.inflate(R.layout.item_live_trip, parent, false);
    // addView needs a real parent here; a null parent with attachToParent true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveTripBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookup order runs barrierBadges, imagePositionMarker, routeColumn, rowDivider,
      // textCompany, textDestination, textOrigin, textStatus. If both rowDivider and textStatus
      // are missing, the message names rowDivider.
      id = R.id.barrierBadges;
      Barrier barrierBadges = ViewBindings.findChildViewById(rootView, id);
      if (barrierBadges == null) {
        break missingId;
      }

      id = R.id.imagePositionMarker;
      ImageView imagePositionMarker = ViewBindings.findChildViewById(rootView, id);
      if (imagePositionMarker == null) {
        break missingId;
      }

      id = R.id.routeColumn;
      // Each assignment casts the untyped result, so a child with this ID that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout routeColumn = ViewBindings.findChildViewById(rootView, id);
      if (routeColumn == null) {
        break missingId;
      }

      id = R.id.rowDivider;
      View rowDivider = ViewBindings.findChildViewById(rootView, id);
      if (rowDivider == null) {
        break missingId;
      }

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

      // Reached only after all eight checks pass, and the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemLiveTripBinding((ConstraintLayout) rootView, barrierBadges, imagePositionMarker,
          routeColumn, rowDivider, textCompany, textDestination, textOrigin, textStatus);
    }
    // The break leaves id at the failing lookup, and getResourceName turns it into a name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
