/*
 * Maps the route-detail layout to typed view references so callers can reach its views without
 * looking each one up. A caller either inflates the layout through one of the inflate overloads or
 * passes an already inflated view to bind, and both paths end in bind. bind finds every required
 * child by ID and wraps the three included sub-layouts in their own binding objects. It then
 * passes everything to the private constructor, and the resulting object holds the root and each
 * child in final fields. If any required view is absent, bind throws instead of returning a partly
 * filled object.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;
import com.sysanex.ui.routes.ScheduleHourTimelineView;

public final class ContentRouteDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonRouteBook;

  @NonNull
  public final IncludeCustomerSectionHeaderBinding headerLastTrips;

  @NonNull
  public final IncludeCustomerSectionHeaderBinding headerStops;

  @NonNull
  public final IncludeScheduleWeekdayMatrixBinding layoutWeekdayMatrix;

  @NonNull
  public final RoutePulseLoader progressRouteDetail;

  @NonNull
  public final RecyclerView recyclerLastTrips;

  @NonNull
  public final RecyclerView recyclerStops;

  @NonNull
  public final ScrollView scrollRouteDetail;

  @NonNull
  public final TextView textDetailCompany;

  @NonNull
  public final TextView textDetailLastTripsEmpty;

  @NonNull
  public final TextView textDetailSchedule;

  @NonNull
  public final TextView textDetailStopsEmpty;

  @NonNull
  public final TextView textDetailTripStatus;

  @NonNull
  public final ScheduleHourTimelineView viewHourTimeline;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found and is non-null.
   */
  private ContentRouteDetailBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonRouteBook, @NonNull IncludeCustomerSectionHeaderBinding headerLastTrips,
      @NonNull IncludeCustomerSectionHeaderBinding headerStops,
      @NonNull IncludeScheduleWeekdayMatrixBinding layoutWeekdayMatrix,
      @NonNull RoutePulseLoader progressRouteDetail, @NonNull RecyclerView recyclerLastTrips,
      @NonNull RecyclerView recyclerStops, @NonNull ScrollView scrollRouteDetail,
      @NonNull TextView textDetailCompany, @NonNull TextView textDetailLastTripsEmpty,
      @NonNull TextView textDetailSchedule, @NonNull TextView textDetailStopsEmpty,
      @NonNull TextView textDetailTripStatus, @NonNull ScheduleHourTimelineView viewHourTimeline) {
    this.rootView = rootView;
    this.buttonRouteBook = buttonRouteBook;
    this.headerLastTrips = headerLastTrips;
    this.headerStops = headerStops;
    this.layoutWeekdayMatrix = layoutWeekdayMatrix;
    this.progressRouteDetail = progressRouteDetail;
    this.recyclerLastTrips = recyclerLastTrips;
    this.recyclerStops = recyclerStops;
    this.scrollRouteDetail = scrollRouteDetail;
    this.textDetailCompany = textDetailCompany;
    this.textDetailLastTripsEmpty = textDetailLastTripsEmpty;
    this.textDetailSchedule = textDetailSchedule;
    this.textDetailStopsEmpty = textDetailStopsEmpty;
    this.textDetailTripStatus = textDetailTripStatus;
    this.viewHourTimeline = viewHourTimeline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRouteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container until a
    // caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRouteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated view itself rather than the parent,
    // while the parent can still supply layout parameters; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.content_route_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRouteDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before searching, so a break leaves id holding the first missing ID in
    // this fixed order. For example, if buttonRouteBook is present but headerLastTrips is not, id
    // is R.id.headerLastTrips at the break.
    missingId: {
      id = R.id.buttonRouteBook;
      MaterialButton buttonRouteBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonRouteBook == null) {
        break missingId;
      }

      id = R.id.headerLastTrips;
      View headerLastTrips = ViewBindings.findChildViewById(rootView, id);
      if (headerLastTrips == null) {
        break missingId;
      }
      // The included header's own child views are resolved by that binding's bind, which runs as
      // soon as its container view is found.
      IncludeCustomerSectionHeaderBinding binding_headerLastTrips = IncludeCustomerSectionHeaderBinding.bind(headerLastTrips);

      id = R.id.headerStops;
      View headerStops = ViewBindings.findChildViewById(rootView, id);
      if (headerStops == null) {
        break missingId;
      }
      IncludeCustomerSectionHeaderBinding binding_headerStops = IncludeCustomerSectionHeaderBinding.bind(headerStops);

      id = R.id.layoutWeekdayMatrix;
      View layoutWeekdayMatrix = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdayMatrix == null) {
        break missingId;
      }
      // Same pattern as the headers: the container is found first, then its contents are bound
      // through the included layout's binding.
      IncludeScheduleWeekdayMatrixBinding binding_layoutWeekdayMatrix = IncludeScheduleWeekdayMatrixBinding.bind(layoutWeekdayMatrix);

      id = R.id.progressRouteDetail;
      RoutePulseLoader progressRouteDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressRouteDetail == null) {
        break missingId;
      }

      id = R.id.recyclerLastTrips;
      RecyclerView recyclerLastTrips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLastTrips == null) {
        break missingId;
      }

      id = R.id.recyclerStops;
      RecyclerView recyclerStops = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStops == null) {
        break missingId;
      }

      id = R.id.scrollRouteDetail;
      ScrollView scrollRouteDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollRouteDetail == null) {
        break missingId;
      }

      id = R.id.textDetailCompany;
      TextView textDetailCompany = ViewBindings.findChildViewById(rootView, id);
      if (textDetailCompany == null) {
        break missingId;
      }

      id = R.id.textDetailLastTripsEmpty;
      TextView textDetailLastTripsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textDetailLastTripsEmpty == null) {
        break missingId;
      }

      id = R.id.textDetailSchedule;
      TextView textDetailSchedule = ViewBindings.findChildViewById(rootView, id);
      if (textDetailSchedule == null) {
        break missingId;
      }

      id = R.id.textDetailStopsEmpty;
      TextView textDetailStopsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textDetailStopsEmpty == null) {
        break missingId;
      }

      id = R.id.textDetailTripStatus;
      TextView textDetailTripStatus = ViewBindings.findChildViewById(rootView, id);
      if (textDetailTripStatus == null) {
        break missingId;
      }

      id = R.id.viewHourTimeline;
      ScheduleHourTimelineView viewHourTimeline = ViewBindings.findChildViewById(rootView, id);
      if (viewHourTimeline == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type fails here with a
      // ClassCastException rather than the missing-view message below.
      return new ContentRouteDetailBinding((FrameLayout) rootView, buttonRouteBook,
          binding_headerLastTrips, binding_headerStops, binding_layoutWeekdayMatrix,
          progressRouteDetail, recyclerLastTrips, recyclerStops, scrollRouteDetail,
          textDetailCompany, textDetailLastTripsEmpty, textDetailSchedule, textDetailStopsEmpty,
          textDetailTripStatus, viewHourTimeline);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // so the message names the missing view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
