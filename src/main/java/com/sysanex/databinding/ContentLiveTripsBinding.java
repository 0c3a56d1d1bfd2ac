/*
 * Holds typed references to the views of the content_live_trips layout: a LinearLayout root with a
 * map, a loading indicator, a list and an empty-state text. Both inflate overloads pass the new
 * tree to bind. bind looks up each child by id in a fixed order and builds the instance only when
 * all four are found; otherwise it throws, naming the first id that failed. Every field is final
 * and set once in the private constructor, so a binding stays tied to the one view tree it was
 * made from.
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

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

import org.osmdroid.views.MapView;

/**
 * A view binding class for the layout resource {@code content_live_trips.xml}.
 * <p>
 * Provides references to every widget inside its file.
 */
public final class ContentLiveTripsBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, and typed as LinearLayout because bind casts the
     * passed root to that class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MapView mapLiveTrips;

    @NonNull
    public final RoutePulseLoader progressLiveTrips;

    @NonNull
    public final RecyclerView recyclerLiveTrips;

    @NonNull
    public final TextView textLiveTripsEmpty;

    private ContentLiveTripsBinding(@NonNull LinearLayout rootView, @NonNull MapView mapLiveTrips,
            @NonNull RoutePulseLoader progressLiveTrips, @NonNull RecyclerView recyclerLiveTrips,
            @NonNull TextView textLiveTripsEmpty) {
        this.rootView = rootView;
        this.mapLiveTrips = mapLiveTrips;
        this.progressLiveTrips = progressLiveTrips;
        this.recyclerLiveTrips = recyclerLiveTrips;
        this.textLiveTripsEmpty = textLiveTripsEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentLiveTripsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container, so the caller has to
        // attach it, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentLiveTripsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while forcing attach to false lets the inflater build layout params
        // suited to the parent without adding the view. When attachToRoot is true, the inflater
        // returns the parent rather than the new root, so attaching is done below and bind still
        // receives the layout's own root. parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.content_live_trips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentLiveTripsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.mapLiveTrips;
            MapView mapLiveTrips = ViewBindings.findChildViewById(rootView, id);
            if (mapLiveTrips == null) {
                break missingId;
            }

            id = R.id.progressLiveTrips;
            RoutePulseLoader progressLiveTrips = ViewBindings.findChildViewById(rootView, id);
            if (progressLiveTrips == null) {
                break missingId;
            }

            id = R.id.recyclerLiveTrips;
            RecyclerView recyclerLiveTrips = ViewBindings.findChildViewById(rootView, id);
            if (recyclerLiveTrips == null) {
                break missingId;
            }

            id = R.id.textLiveTripsEmpty;
            TextView textLiveTripsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textLiveTripsEmpty == null) {
                break missingId;
            }

            // The cast needs the root of the passed tree to be a LinearLayout; any other root type
            // fails here with a ClassCastException rather than the missing-view error.
            return new ContentLiveTripsBinding((LinearLayout) rootView, mapLiveTrips,
                    progressLiveTrips, recyclerLiveTrips, textLiveTripsEmpty);
        }
        // Reached only by a break, with id still holding the failed lookup, e.g.
        // "com.sysanex:id/mapLiveTrips".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
