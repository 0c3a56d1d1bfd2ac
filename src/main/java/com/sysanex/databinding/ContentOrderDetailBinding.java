/*
 * Binds the content_order_detail layout: a NestedScrollView root with a map, four text views for
 * the order id, status badge and the two cities, and seven included key-value rows. Each row is
 * found as a plain view and wrapped in an ItemStatusKvRowBinding, so every row exposes the same
 * inner views through its own field. bind walks the ids in a fixed order, and the first one that
 * resolves to null ends the walk with a NullPointerException naming it. The private constructor
 * only stores what bind collected, so instances come only from bind or the inflate overloads that
 * call it.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

import org.osmdroid.views.MapView;

/**
 * A view binding class for the layout resource {@code content_order_detail.xml}.
 * <p>
 * Provides references to every widget inside its file.
 */
public final class ContentOrderDetailBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; bind casts the passed root to NestedScrollView.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Stored as found in the layout; bind sets nothing on it, so map settings such as zoom and
     * center are left to the code using the binding.
     */
    @NonNull
    public final MapView mapOrder;

    /**
     * All seven row fields share one binding type; each wraps a different view with the same inner
     * structure, and the field name picks which row is meant.
     */
    @NonNull
    public final ItemStatusKvRowBinding rowBookedAt;

    @NonNull
    public final ItemStatusKvRowBinding rowFulfilled;

    @NonNull
    public final ItemStatusKvRowBinding rowPartnerPoints;

    @NonNull
    public final ItemStatusKvRowBinding rowPassengers;

    @NonNull
    public final ItemStatusKvRowBinding rowPaymentStatus;

    @NonNull
    public final ItemStatusKvRowBinding rowPrice;

    @NonNull
    public final ItemStatusKvRowBinding rowTripDate;

    @NonNull
    public final TextView textDestinationCity;

    @NonNull
    public final TextView textOrderId;

    @NonNull
    public final TextView textOrderStatusBadge;

    @NonNull
    public final TextView textOriginCity;

    private ContentOrderDetailBinding(@NonNull NestedScrollView rootView, @NonNull MapView mapOrder,
            @NonNull ItemStatusKvRowBinding rowBookedAt,
            @NonNull ItemStatusKvRowBinding rowFulfilled,
            @NonNull ItemStatusKvRowBinding rowPartnerPoints,
            @NonNull ItemStatusKvRowBinding rowPassengers,
            @NonNull ItemStatusKvRowBinding rowPaymentStatus,
            @NonNull ItemStatusKvRowBinding rowPrice,
            @NonNull ItemStatusKvRowBinding rowTripDate, @NonNull TextView textDestinationCity,
            @NonNull TextView textOrderId, @NonNull TextView textOrderStatusBadge,
            @NonNull TextView textOriginCity) {
        this.rootView = rootView;
        this.mapOrder = mapOrder;
        this.rowBookedAt = rowBookedAt;
        this.rowFulfilled = rowFulfilled;
        this.rowPartnerPoints = rowPartnerPoints;
        this.rowPassengers = rowPassengers;
        this.rowPaymentStatus = rowPaymentStatus;
        this.rowPrice = rowPrice;
        this.rowTripDate = rowTripDate;
        this.textDestinationCity = textDestinationCity;
        this.textOrderId = textOrderId;
        this.textOrderStatusBadge = textOrderStatusBadge;
        this.textOriginCity = textOriginCity;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root has no container layout params until the caller
        // attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, because with attachToRoot true it returns the parent
        // rather than the new root. addView does the attaching afterwards, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.content_order_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentOrderDetailBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // Lookups follow field order: map, the seven rows, then the four texts. When several
            // views are absent, the error names the earliest in that order.
            id = R.id.mapOrder;
            MapView mapOrder = ViewBindings.findChildViewById(rootView, id);
            if (mapOrder == null) {
                break missingId;
            }

            id = R.id.rowBookedAt;
            // Each row is fetched as a plain View and wrapped at once. The nested bind runs before
            // the next id is tried, so rows already wrapped are discarded if a later lookup fails.
            View rowBookedAt = ViewBindings.findChildViewById(rootView, id);
            if (rowBookedAt == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowBookedAt = ItemStatusKvRowBinding.bind(rowBookedAt);

            id = R.id.rowFulfilled;
            View rowFulfilled = ViewBindings.findChildViewById(rootView, id);
            if (rowFulfilled == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowFulfilled = ItemStatusKvRowBinding.bind(rowFulfilled);

            id = R.id.rowPartnerPoints;
            View rowPartnerPoints = ViewBindings.findChildViewById(rootView, id);
            if (rowPartnerPoints == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowPartnerPoints = ItemStatusKvRowBinding.bind(rowPartnerPoints);

            id = R.id.rowPassengers;
            View rowPassengers = ViewBindings.findChildViewById(rootView, id);
            if (rowPassengers == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowPassengers = ItemStatusKvRowBinding.bind(rowPassengers);

            id = R.id.rowPaymentStatus;
            View rowPaymentStatus = ViewBindings.findChildViewById(rootView, id);
            if (rowPaymentStatus == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowPaymentStatus = ItemStatusKvRowBinding.bind(rowPaymentStatus);

            id = R.id.rowPrice;
            View rowPrice = ViewBindings.findChildViewById(rootView, id);
            if (rowPrice == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowPrice = ItemStatusKvRowBinding.bind(rowPrice);

            id = R.id.rowTripDate;
            View rowTripDate = ViewBindings.findChildViewById(rootView, id);
            if (rowTripDate == null) {
                break missingId;
            }
            ItemStatusKvRowBinding binding_rowTripDate = ItemStatusKvRowBinding.bind(rowTripDate);

            // The texts are plain TextViews, unlike the rows, so no nested binding is created for
            // them.
            id = R.id.textDestinationCity;
            TextView textDestinationCity = ViewBindings.findChildViewById(rootView, id);
            if (textDestinationCity == null) {
                break missingId;
            }

            id = R.id.textOrderId;
            TextView textOrderId = ViewBindings.findChildViewById(rootView, id);
            if (textOrderId == null) {
                break missingId;
            }

            id = R.id.textOrderStatusBadge;
            TextView textOrderStatusBadge = ViewBindings.findChildViewById(rootView, id);
            if (textOrderStatusBadge == null) {
                break missingId;
            }

            id = R.id.textOriginCity;
            TextView textOriginCity = ViewBindings.findChildViewById(rootView, id);
            if (textOriginCity == null) {
                break missingId;
            }

            // The cast needs a NestedScrollView root; any other root type throws a
            // ClassCastException here, after all twelve lookups have passed.
            return new ContentOrderDetailBinding((NestedScrollView) rootView, mapOrder,
                    binding_rowBookedAt, binding_rowFulfilled, binding_rowPartnerPoints,
                    binding_rowPassengers, binding_rowPaymentStatus, binding_rowPrice,
                    binding_rowTripDate, textDestinationCity, textOrderId, textOrderStatusBadge,
                    textOriginCity);
        }
        // Reached only by a break, so id names the absent view, e.g. "com.sysanex:id/rowPrice".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
