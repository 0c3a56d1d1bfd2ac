/*
 * Binds the content_orders layout: a FrameLayout root with a swipe-refresh container, the orders
 * list, and an empty-state panel, message and action button. inflate builds the tree and passes it
 * to bind. bind resolves the five children by id in order and creates the binding only if every
 * one is found. A missing one stops binding with a NullPointerException naming the resource.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sysanex.R;

/**
 * A view binding class for the layout resource {@code content_orders.xml}.
 * <p>
 * Provides references to every widget inside its file.
 */
public final class ContentOrdersBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; bind casts the passed root to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton buttonOrdersEmptyAction;

    @NonNull
    public final LinearLayout layoutOrdersEmpty;

    @NonNull
    public final RecyclerView recyclerOrders;

    /**
     * A plain reference to the swipe container; bind adds no refresh listener and sets no spinner
     * state, so both are up to the code using the binding.
     */
    @NonNull
    public final SwipeRefreshLayout swipeOrders;

    @NonNull
    public final TextView textOrdersEmpty;

    private ContentOrdersBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton buttonOrdersEmptyAction,
            @NonNull LinearLayout layoutOrdersEmpty, @NonNull RecyclerView recyclerOrders,
            @NonNull SwipeRefreshLayout swipeOrders, @NonNull TextView textOrdersEmpty) {
        this.rootView = rootView;
        this.buttonOrdersEmptyAction = buttonOrdersEmptyAction;
        this.layoutOrdersEmpty = layoutOrdersEmpty;
        this.recyclerOrders = recyclerOrders;
        this.swipeOrders = swipeOrders;
        this.textOrdersEmpty = textOrdersEmpty;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root carries no container layout params until the
        // caller adds it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentOrdersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, because with attachToRoot true it would return
        // the parent instead of the FrameLayout root. addView does it instead, and parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.content_orders, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentOrdersBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // The order of these five steps decides which id is reported; a tree missing both
            // buttonOrdersEmptyAction and swipeOrders yields an error naming
            // buttonOrdersEmptyAction.
            id = R.id.buttonOrdersEmptyAction;
            MaterialButton buttonOrdersEmptyAction = ViewBindings.findChildViewById(rootView, id);
            if (buttonOrdersEmptyAction == null) {
                break missingId;
            }

            id = R.id.layoutOrdersEmpty;
            LinearLayout layoutOrdersEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrdersEmpty == null) {
                break missingId;
            }

            id = R.id.recyclerOrders;
            RecyclerView recyclerOrders = ViewBindings.findChildViewById(rootView, id);
            if (recyclerOrders == null) {
                break missingId;
            }

            id = R.id.swipeOrders;
            SwipeRefreshLayout swipeOrders = ViewBindings.findChildViewById(rootView, id);
            if (swipeOrders == null) {
                break missingId;
            }

            id = R.id.textOrdersEmpty;
            TextView textOrdersEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textOrdersEmpty == null) {
                break missingId;
            }

            // The cast needs the tree's root to be a FrameLayout; any other type fails here with a
            // ClassCastException rather than the missing-view message.
            return new ContentOrdersBinding((FrameLayout) rootView, buttonOrdersEmptyAction,
                    layoutOrdersEmpty, recyclerOrders, swipeOrders, textOrdersEmpty);
        }
        // Only a break reaches this line, so id is the lookup that returned null, e.g.
        // "com.sysanex:id/recyclerOrders".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
