/*
 * Connects the views of the content_checkout layout to typed fields, so callers reach each widget
 * without looking it up by ID. A caller gets an instance from one of the two inflate methods,
 * which build the view tree from the layout and pass it on, or from bind when the tree already
 * exists. bind looks up the 25 child views by ID in a fixed order and stops at the first one not
 * found, throwing with that ID's resource name. Otherwise it passes every view and the
 * LinearLayout root to the private constructor. All references are final, so an instance keeps
 * pointing at the one view tree it was built from.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;
import com.sysanex.ui.home.FleetSeatGridView;

import org.osmdroid.views.MapView;

/**
 * ViewBinding class for {@code content_checkout.xml}.
 *
 * <p>Describes the visual structure of a layout by linking to its views.
 * Use {@link #inflate(LayoutInflater)} to create an instance.</p>
 */
public final class ContentCheckoutBinding implements ViewBinding {
  /**
   * Root of the bound tree; kept private and exposed only through getRoot, whose declared type is
   * LinearLayout, so bind casts the incoming view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once in the constructor from a bind lookup that had already been
   * checked against null, so none is null on a constructed instance.
   */
  @NonNull
  public final MaterialButton buttonApplyPromo;

  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final MaterialCheckBox checkAcceptTerms;

  @NonNull
  public final MaterialCheckBox checkChooseSeats;

  @NonNull
  public final MaterialCheckBox checkMultipleSeats;

  @NonNull
  public final TextInputEditText editPromoCode;

  @NonNull
  public final LinearLayout layoutCheckoutFooter;

  @NonNull
  public final LinearLayout layoutPromoCode;

  @NonNull
  public final LinearLayout layoutSeatLegend;

  /**
   * Declared as a FrameLayout, while mapCheckoutStops is an osmdroid MapView; they have separate
   * IDs and separate lookups in bind.
   */
  @NonNull
  public final FrameLayout mapCheckoutPreview;

  @NonNull
  public final MapView mapCheckoutStops;

  @NonNull
  public final RoutePulseLoader progressCheckout;

  @NonNull
  public final RadioGroup radioPayment;

  @NonNull
  public final NestedScrollView scrollCheckout;

  @NonNull
  public final Spinner spinnerDropoff;

  @NonNull
  public final Spinner spinnerPickup;

  @NonNull
  public final TextView textCheckoutError;

  @NonNull
  public final TextView textCheckoutTotal;

  @NonNull
  public final TextView textCompany;

  @NonNull
  public final TextView textPromoResult;

  @NonNull
  public final TextView textRoute;

  @NonNull
  public final TextView textSeatSelectHint;

  @NonNull
  public final TextView textTermsInlineError;

  @NonNull
  public final TextView textTermsNotice;

  @NonNull
  public final FleetSeatGridView viewCheckoutSeatGrid;

  /**
   * Private, so instances come only from bind, which guarantees that each argument was found; the
   * parameter order matches the field order and bind's argument list, so a new view must be added
   * in all three places.
   */
  private ContentCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonApplyPromo, @NonNull MaterialButton buttonConfirm,
      @NonNull MaterialCheckBox checkAcceptTerms, @NonNull MaterialCheckBox checkChooseSeats,
      @NonNull MaterialCheckBox checkMultipleSeats, @NonNull TextInputEditText editPromoCode,
      @NonNull LinearLayout layoutCheckoutFooter, @NonNull LinearLayout layoutPromoCode,
      @NonNull LinearLayout layoutSeatLegend, @NonNull FrameLayout mapCheckoutPreview,
      @NonNull MapView mapCheckoutStops, @NonNull RoutePulseLoader progressCheckout,
      @NonNull RadioGroup radioPayment, @NonNull NestedScrollView scrollCheckout,
      @NonNull Spinner spinnerDropoff, @NonNull Spinner spinnerPickup,
      @NonNull TextView textCheckoutError, @NonNull TextView textCheckoutTotal,
      @NonNull TextView textCompany, @NonNull TextView textPromoResult, @NonNull TextView textRoute,
      @NonNull TextView textSeatSelectHint, @NonNull TextView textTermsInlineError,
      @NonNull TextView textTermsNotice, @NonNull FleetSeatGridView viewCheckoutSeatGrid) {
    this.rootView = rootView;
    this.buttonApplyPromo = buttonApplyPromo;
    this.buttonConfirm = buttonConfirm;
    this.checkAcceptTerms = checkAcceptTerms;
    this.checkChooseSeats = checkChooseSeats;
    this.checkMultipleSeats = checkMultipleSeats;
    this.editPromoCode = editPromoCode;
    this.layoutCheckoutFooter = layoutCheckoutFooter;
    this.layoutPromoCode = layoutPromoCode;
    this.layoutSeatLegend = layoutSeatLegend;
    this.mapCheckoutPreview = mapCheckoutPreview;
    this.mapCheckoutStops = mapCheckoutStops;
    this.progressCheckout = progressCheckout;
    this.radioPayment = radioPayment;
    this.scrollCheckout = scrollCheckout;
    this.spinnerDropoff = spinnerDropoff;
    this.spinnerPickup = spinnerPickup;
    this.textCheckoutError = textCheckoutError;
    this.textCheckoutTotal = textCheckoutTotal;
    this.textCompany = textCompany;
    this.textPromoResult = textPromoResult;
    this.textRoute = textRoute;
    this.textSeatSelectHint = textSeatSelectHint;
    this.textTermsInlineError = textTermsInlineError;
    this.textTermsNotice = textTermsNotice;
    this.viewCheckoutSeatGrid = viewCheckoutSeatGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching is wanted: with true, LayoutInflater would return parent
    // instead of the layout's own root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.content_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If any ID is missing, bind throws here, and by then root has already been added to parent
    // when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ContentCheckoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block gives all failures a single exit: each break skips the return and goes to
    // the error path, with id still holding the ID that was just tried.
    missingId: {
      // id is set before each lookup, not after, so a failed lookup leaves the failing ID in place
      // for the error message.
      id = R.id.buttonApplyPromo;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // this ID; a view of a different class under this ID fails with ClassCastException at the
      // assignment instead of returning null.
      MaterialButton buttonApplyPromo = ViewBindings.findChildViewById(rootView, id);
      if (buttonApplyPromo == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      MaterialButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.checkAcceptTerms;
      MaterialCheckBox checkAcceptTerms = ViewBindings.findChildViewById(rootView, id);
      if (checkAcceptTerms == null) {
        break missingId;
      }

      id = R.id.checkChooseSeats;
      MaterialCheckBox checkChooseSeats = ViewBindings.findChildViewById(rootView, id);
      if (checkChooseSeats == null) {
        break missingId;
      }

      id = R.id.checkMultipleSeats;
      MaterialCheckBox checkMultipleSeats = ViewBindings.findChildViewById(rootView, id);
      if (checkMultipleSeats == null) {
        break missingId;
      }

      id = R.id.editPromoCode;
      TextInputEditText editPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (editPromoCode == null) {
        break missingId;
      }

      id = R.id.layoutCheckoutFooter;
      LinearLayout layoutCheckoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckoutFooter == null) {
        break missingId;
      }

      id = R.id.layoutPromoCode;
      LinearLayout layoutPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromoCode == null) {
        break missingId;
      }

      id = R.id.layoutSeatLegend;
      LinearLayout layoutSeatLegend = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeatLegend == null) {
        break missingId;
      }

      id = R.id.mapCheckoutPreview;
      FrameLayout mapCheckoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (mapCheckoutPreview == null) {
        break missingId;
      }

      // Checks run in field order, so if both mapCheckoutPreview and mapCheckoutStops are missing,
      // only mapCheckoutPreview is named in the exception.
      id = R.id.mapCheckoutStops;
      MapView mapCheckoutStops = ViewBindings.findChildViewById(rootView, id);
      if (mapCheckoutStops == null) {
        break missingId;
      }

      id = R.id.progressCheckout;
      RoutePulseLoader progressCheckout = ViewBindings.findChildViewById(rootView, id);
      if (progressCheckout == null) {
        break missingId;
      }

      id = R.id.radioPayment;
      RadioGroup radioPayment = ViewBindings.findChildViewById(rootView, id);
      if (radioPayment == null) {
        break missingId;
      }

      id = R.id.scrollCheckout;
      NestedScrollView scrollCheckout = ViewBindings.findChildViewById(rootView, id);
      if (scrollCheckout == null) {
        break missingId;
      }

      id = R.id.spinnerDropoff;
      Spinner spinnerDropoff = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDropoff == null) {
        break missingId;
      }

      id = R.id.spinnerPickup;
      Spinner spinnerPickup = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPickup == null) {
        break missingId;
      }

      id = R.id.textCheckoutError;
      TextView textCheckoutError = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutError == null) {
        break missingId;
      }

      id = R.id.textCheckoutTotal;
      TextView textCheckoutTotal = ViewBindings.findChildViewById(rootView, id);
      if (textCheckoutTotal == null) {
        break missingId;
      }

      id = R.id.textCompany;
      TextView textCompany = ViewBindings.findChildViewById(rootView, id);
      if (textCompany == null) {
        break missingId;
      }

      id = R.id.textPromoResult;
      TextView textPromoResult = ViewBindings.findChildViewById(rootView, id);
      if (textPromoResult == null) {
        break missingId;
      }

      id = R.id.textRoute;
      TextView textRoute = ViewBindings.findChildViewById(rootView, id);
      if (textRoute == null) {
        break missingId;
      }

      id = R.id.textSeatSelectHint;
      TextView textSeatSelectHint = ViewBindings.findChildViewById(rootView, id);
      if (textSeatSelectHint == null) {
        break missingId;
      }

      id = R.id.textTermsInlineError;
      TextView textTermsInlineError = ViewBindings.findChildViewById(rootView, id);
      if (textTermsInlineError == null) {
        break missingId;
      }

      id = R.id.textTermsNotice;
      TextView textTermsNotice = ViewBindings.findChildViewById(rootView, id);
      if (textTermsNotice == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all 25 lookups succeeded.
      id = R.id.viewCheckoutSeatGrid;
      FleetSeatGridView viewCheckoutSeatGrid = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckoutSeatGrid == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, as it is when it comes from inflate; any other type
      // throws ClassCastException here even when all 25 children were found.
      return new ContentCheckoutBinding((LinearLayout) rootView, buttonApplyPromo, buttonConfirm,
          checkAcceptTerms, checkChooseSeats, checkMultipleSeats, editPromoCode,
          layoutCheckoutFooter, layoutPromoCode, layoutSeatLegend, mapCheckoutPreview,
          mapCheckoutStops, progressCheckout, radioPayment, scrollCheckout, spinnerDropoff,
          spinnerPickup, textCheckoutError, textCheckoutTotal, textCompany, textPromoResult,
          textRoute, textSeatSelectHint, textTermsInlineError, textTermsNotice,
          viewCheckoutSeatGrid);
    }
    // Reached only through a break; getResourceName turns the int ID into its full name, for
    // example com.sysanex:id/buttonConfirm for R.id.buttonConfirm, so the message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message is the fixed prefix
    // followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
