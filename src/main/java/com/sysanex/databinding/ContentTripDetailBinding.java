/*
 * Builds the trip detail screen's view holder from the content_trip_detail layout and hands out
 * typed references to its 32 child views plus the LinearLayout root. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or pass an already
 * inflated view straight to bind. bind looks up every child by ID in a fixed order and builds the
 * holder only when all of them are found. If any ID is absent, it throws with that ID's resource
 * name. The holder keeps no other state, and its fields never change after construction.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sysanex.R;
import com.sysanex.ui.home.FleetSeatGridView;

import org.osmdroid.views.MapView;

/**
 * Each public field points at a view inside the same inflated tree, so changing one through this
 * holder changes what is on screen. The view type named by a field must match the layout element,
 * or bind fails when it assigns the lookup result.
 */
public final class ContentTripDetailBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonTripBook;

  @NonNull
  public final MaterialButton buttonTripRegister;

  @NonNull
  public final MaterialButton buttonTripSignIn;

  @NonNull
  public final LinearLayout layoutTripDistanceStat;

  @NonNull
  public final LinearLayout layoutTripFooter;

  @NonNull
  public final LinearLayout layoutTripSeatLegend;

  @NonNull
  public final LinearLayout layoutTripStopsList;

  /**
   * Typed as the osmdroid MapView, so the layout element with this ID must be that class or a
   * subclass.
   */
  @NonNull
  public final MapView mapTripDetail;

  @NonNull
  public final NestedScrollView scrollTripContent;

  @NonNull
  public final LinearLayout sectionTripLiveInfo;

  @NonNull
  public final LinearLayout sectionTripNextStop;

  @NonNull
  public final LinearLayout sectionTripSchedule;

  @NonNull
  public final LinearLayout sectionTripSeatLayout;

  @NonNull
  public final LinearLayout sectionTripStops;

  @NonNull
  public final LinearLayout sectionTripTerms;

  @NonNull
  public final TextView textTripAvailableSeats;

  @NonNull
  public final TextView textTripCompany;

  @NonNull
  public final TextView textTripConnectedBadge;

  @NonNull
  public final TextView textTripDistanceValue;

  @NonNull
  public final TextView textTripDriver;

  @NonNull
  public final TextView textTripError;

  @NonNull
  public final TextView textTripFee;

  @NonNull
  public final TextView textTripLastSignal;

  @NonNull
  public final TextView textTripNextStopFare;

  @NonNull
  public final TextView textTripNextStopName;

  @NonNull
  public final TextView textTripProgress;

  @NonNull
  public final TextView textTripReservationHint;

  @NonNull
  public final TextView textTripSchedule;

  @NonNull
  public final TextView textTripStatus;

  @NonNull
  public final TextView textTripStopsEmpty;

  @NonNull
  public final TextView textTripTerms;

  /**
   * Custom view from the app's home UI package; bind needs the layout to declare exactly this
   * class, or a subclass, under this ID.
   */
  @NonNull
  public final FleetSeatGridView viewTripSeatGrid;

  /**
   * Private, so the only way in is bind, which has already checked every argument for null.
   */
  private ContentTripDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonTripBook, @NonNull MaterialButton buttonTripRegister,
      @NonNull MaterialButton buttonTripSignIn, @NonNull LinearLayout layoutTripDistanceStat,
      @NonNull LinearLayout layoutTripFooter, @NonNull LinearLayout layoutTripSeatLegend,
      @NonNull LinearLayout layoutTripStopsList, @NonNull MapView mapTripDetail,
      @NonNull NestedScrollView scrollTripContent, @NonNull LinearLayout sectionTripLiveInfo,
      @NonNull LinearLayout sectionTripNextStop, @NonNull LinearLayout sectionTripSchedule,
      @NonNull LinearLayout sectionTripSeatLayout, @NonNull LinearLayout sectionTripStops,
      @NonNull LinearLayout sectionTripTerms, @NonNull TextView textTripAvailableSeats,
      @NonNull TextView textTripCompany, @NonNull TextView textTripConnectedBadge,
      @NonNull TextView textTripDistanceValue, @NonNull TextView textTripDriver,
      @NonNull TextView textTripError, @NonNull TextView textTripFee,
      @NonNull TextView textTripLastSignal, @NonNull TextView textTripNextStopFare,
      @NonNull TextView textTripNextStopName, @NonNull TextView textTripProgress,
      @NonNull TextView textTripReservationHint, @NonNull TextView textTripSchedule,
      @NonNull TextView textTripStatus, @NonNull TextView textTripStopsEmpty,
      @NonNull TextView textTripTerms, @NonNull FleetSeatGridView viewTripSeatGrid) {
    this.rootView = rootView;
    this.buttonTripBook = buttonTripBook;
    this.buttonTripRegister = buttonTripRegister;
    this.buttonTripSignIn = buttonTripSignIn;
    this.layoutTripDistanceStat = layoutTripDistanceStat;
    this.layoutTripFooter = layoutTripFooter;
    this.layoutTripSeatLegend = layoutTripSeatLegend;
    this.layoutTripStopsList = layoutTripStopsList;
    this.mapTripDetail = mapTripDetail;
    this.scrollTripContent = scrollTripContent;
    this.sectionTripLiveInfo = sectionTripLiveInfo;
    this.sectionTripNextStop = sectionTripNextStop;
    this.sectionTripSchedule = sectionTripSchedule;
    this.sectionTripSeatLayout = sectionTripSeatLayout;
    this.sectionTripStops = sectionTripStops;
    this.sectionTripTerms = sectionTripTerms;
    this.textTripAvailableSeats = textTripAvailableSeats;
    this.textTripCompany = textTripCompany;
    this.textTripConnectedBadge = textTripConnectedBadge;
    this.textTripDistanceValue = textTripDistanceValue;
    this.textTripDriver = textTripDriver;
    this.textTripError = textTripError;
    this.textTripFee = textTripFee;
    this.textTripLastSignal = textTripLastSignal;
    this.textTripNextStopFare = textTripNextStopFare;
    this.textTripNextStopName = textTripNextStopName;
    this.textTripProgress = textTripProgress;
    this.textTripReservationHint = textTripReservationHint;
    this.textTripSchedule = textTripSchedule;
    this.textTripStatus = textTripStatus;
    this.textTripStopsEmpty = textTripStopsEmpty;
    this.textTripTerms = textTripTerms;
    this.viewTripSeatGrid = viewTripSeatGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams suited to that
    // parent while still returning the inflated root itself rather than the parent. Attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.content_trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding share one path, so a layout that lacks a required ID fails here the
    // same way as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static ContentTripDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor call, so control falls
    // through to the error path after it.
    missingId: {
      // The ID is stored before each lookup. That order is what lets the error message name the
      // exact view that was missing.
      id = R.id.buttonTripBook;
      // The lookup is generic and its result is cast to the declared type on assignment. A view
      // with the right ID but the wrong class therefore throws ClassCastException here rather than
      // returning null.
      MaterialButton buttonTripBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonTripBook == null) {
        break missingId;
      }

      id = R.id.buttonTripRegister;
      MaterialButton buttonTripRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonTripRegister == null) {
        break missingId;
      }

      id = R.id.buttonTripSignIn;
      MaterialButton buttonTripSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonTripSignIn == null) {
        break missingId;
      }

      id = R.id.layoutTripDistanceStat;
      LinearLayout layoutTripDistanceStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutTripDistanceStat == null) {
        break missingId;
      }

      id = R.id.layoutTripFooter;
      LinearLayout layoutTripFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutTripFooter == null) {
        break missingId;
      }

      id = R.id.layoutTripSeatLegend;
      LinearLayout layoutTripSeatLegend = ViewBindings.findChildViewById(rootView, id);
      if (layoutTripSeatLegend == null) {
        break missingId;
      }

      id = R.id.layoutTripStopsList;
      LinearLayout layoutTripStopsList = ViewBindings.findChildViewById(rootView, id);
      if (layoutTripStopsList == null) {
        break missingId;
      }

      // Same null check as the others. The map is required like every other child, so the layout
      // cannot leave it out.
      id = R.id.mapTripDetail;
      MapView mapTripDetail = ViewBindings.findChildViewById(rootView, id);
      if (mapTripDetail == null) {
        break missingId;
      }

      id = R.id.scrollTripContent;
      NestedScrollView scrollTripContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollTripContent == null) {
        break missingId;
      }

      id = R.id.sectionTripLiveInfo;
      LinearLayout sectionTripLiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripLiveInfo == null) {
        break missingId;
      }

      id = R.id.sectionTripNextStop;
      LinearLayout sectionTripNextStop = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripNextStop == null) {
        break missingId;
      }

      id = R.id.sectionTripSchedule;
      LinearLayout sectionTripSchedule = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripSchedule == null) {
        break missingId;
      }

      id = R.id.sectionTripSeatLayout;
      LinearLayout sectionTripSeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripSeatLayout == null) {
        break missingId;
      }

      id = R.id.sectionTripStops;
      LinearLayout sectionTripStops = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripStops == null) {
        break missingId;
      }

      id = R.id.sectionTripTerms;
      LinearLayout sectionTripTerms = ViewBindings.findChildViewById(rootView, id);
      if (sectionTripTerms == null) {
        break missingId;
      }

      id = R.id.textTripAvailableSeats;
      TextView textTripAvailableSeats = ViewBindings.findChildViewById(rootView, id);
      if (textTripAvailableSeats == null) {
        break missingId;
      }

      id = R.id.textTripCompany;
      TextView textTripCompany = ViewBindings.findChildViewById(rootView, id);
      if (textTripCompany == null) {
        break missingId;
      }

      id = R.id.textTripConnectedBadge;
      TextView textTripConnectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (textTripConnectedBadge == null) {
        break missingId;
      }

      id = R.id.textTripDistanceValue;
      TextView textTripDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (textTripDistanceValue == null) {
        break missingId;
      }

      id = R.id.textTripDriver;
      TextView textTripDriver = ViewBindings.findChildViewById(rootView, id);
      if (textTripDriver == null) {
        break missingId;
      }

      id = R.id.textTripError;
      TextView textTripError = ViewBindings.findChildViewById(rootView, id);
      if (textTripError == null) {
        break missingId;
      }

      id = R.id.textTripFee;
      TextView textTripFee = ViewBindings.findChildViewById(rootView, id);
      if (textTripFee == null) {
        break missingId;
      }

      id = R.id.textTripLastSignal;
      TextView textTripLastSignal = ViewBindings.findChildViewById(rootView, id);
      if (textTripLastSignal == null) {
        break missingId;
      }

      id = R.id.textTripNextStopFare;
      TextView textTripNextStopFare = ViewBindings.findChildViewById(rootView, id);
      if (textTripNextStopFare == null) {
        break missingId;
      }

      id = R.id.textTripNextStopName;
      TextView textTripNextStopName = ViewBindings.findChildViewById(rootView, id);
      if (textTripNextStopName == null) {
        break missingId;
      }

      id = R.id.textTripProgress;
      TextView textTripProgress = ViewBindings.findChildViewById(rootView, id);
      if (textTripProgress == null) {
        break missingId;
      }

      id = R.id.textTripReservationHint;
      TextView textTripReservationHint = ViewBindings.findChildViewById(rootView, id);
      if (textTripReservationHint == null) {
        break missingId;
      }

      id = R.id.textTripSchedule;
      TextView textTripSchedule = ViewBindings.findChildViewById(rootView, id);
      if (textTripSchedule == null) {
        break missingId;
      }

      id = R.id.textTripStatus;
      TextView textTripStatus = ViewBindings.findChildViewById(rootView, id);
      if (textTripStatus == null) {
        break missingId;
      }

      id = R.id.textTripStopsEmpty;
      TextView textTripStopsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textTripStopsEmpty == null) {
        break missingId;
      }

      id = R.id.textTripTerms;
      TextView textTripTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTripTerms == null) {
        break missingId;
      }

      // Last of the 32 lookups; reaching the line after this block's checks means every child was
      // found.
      id = R.id.viewTripSeatGrid;
      FleetSeatGridView viewTripSeatGrid = ViewBindings.findChildViewById(rootView, id);
      if (viewTripSeatGrid == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so binding a view whose root is another ViewGroup type
      // throws ClassCastException even if every child ID is present.
      return new ContentTripDetailBinding((LinearLayout) rootView, buttonTripBook,
          buttonTripRegister, buttonTripSignIn, layoutTripDistanceStat, layoutTripFooter,
          layoutTripSeatLegend, layoutTripStopsList, mapTripDetail, scrollTripContent,
          sectionTripLiveInfo, sectionTripNextStop, sectionTripSchedule, sectionTripSeatLayout,
          sectionTripStops, sectionTripTerms, textTripAvailableSeats, textTripCompany,
          textTripConnectedBadge, textTripDistanceValue, textTripDriver, textTripError,
          textTripFee, textTripLastSignal, textTripNextStopFare, textTripNextStopName,
          textTripProgress, textTripReservationHint, textTripSchedule, textTripStatus,
          textTripStopsEmpty, textTripTerms, viewTripSeatGrid);
    }
    // Only reached via a break. Turns the integer ID into a readable name of the form
    // package:id/name, such as one ending in id/textTripFee when that view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
