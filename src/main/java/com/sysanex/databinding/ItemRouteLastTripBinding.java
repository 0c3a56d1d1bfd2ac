/*
 * Inflates the item_route_last_trip layout and keeps typed references to its LinearLayout root and
 * three required TextViews. Both inflate overloads end in bind, which resolves the children in a
 * fixed order and calls the private constructor only after all three are found. A missing child
 * ends in a NullPointerException that names its ID.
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

public final class ItemRouteLastTripBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with the narrower LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTripInfo;

  @NonNull
  public final TextView textTripSeats;

  @NonNull
  public final TextView textTripStatus;

  private ItemRouteLastTripBinding(@NonNull LinearLayout rootView, @NonNull TextView textTripInfo,
      @NonNull TextView textTripSeats, @NonNull TextView textTripStatus) {
    this.rootView = rootView;
    this.textTripInfo = textTripInfo;
    this.textTripSeats = textTripSeats;
    this.textTripStatus = textTripStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteLastTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteLastTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the row's root; parent is used only for
    // LayoutParams.
    View root = inflater.inflate(R.layout.item_route_last_trip, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteLastTripBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookups run info, seats, status. If info is present but seats is missing, the exception
      // names textTripSeats and the status check never runs.
      id = R.id.textTripInfo;
      TextView textTripInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTripInfo == null) {
        break missingId;
      }

      id = R.id.textTripSeats;
      TextView textTripSeats = ViewBindings.findChildViewById(rootView, id);
      if (textTripSeats == null) {
        break missingId;
      }

      id = R.id.textTripStatus;
      TextView textTripStatus = ViewBindings.findChildViewById(rootView, id);
      if (textTripStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemRouteLastTripBinding((LinearLayout) rootView, textTripInfo, textTripSeats,
          textTripStatus);
    }
    // id still holds the failed lookup's ID, which getResourceName makes readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
