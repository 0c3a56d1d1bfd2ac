/*
 * Binds the content_news layout: a FrameLayout root with a filter chip group, a list, a loading
 * panel with an indicator and text, and an included empty-state layout. bind resolves each child
 * by id in order. For the included layout, it wraps the found view in a ViewListEmptyStateBinding,
 * so callers reach that layout's views through layoutNewsEmpty. The first absent id ends binding
 * with a NullPointerException naming that resource. inflate only creates the tree and delegates to
 * bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * A view binding class for the layout resource {@code content_news.xml}.
 * <p>
 * Provides references to every widget inside its file.
 */
public final class ContentNewsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ChipGroup chipGroupNewsFilter;

    /**
     * This is a nested binding, not a plain view: bind builds it from the view found under this id
     * by calling ViewListEmptyStateBinding.bind.
     */
    @NonNull
    public final ViewListEmptyStateBinding layoutNewsEmpty;

    @NonNull
    public final LinearLayout layoutNewsLoading;

    @NonNull
    public final RoutePulseLoader progressNews;

    @NonNull
    public final RecyclerView recyclerNews;

    @NonNull
    public final TextView textNewsLoading;

    private ContentNewsBinding(@NonNull FrameLayout rootView,
            @NonNull ChipGroup chipGroupNewsFilter,
            @NonNull ViewListEmptyStateBinding layoutNewsEmpty,
            @NonNull LinearLayout layoutNewsLoading, @NonNull RoutePulseLoader progressNews,
            @NonNull RecyclerView recyclerNews, @NonNull TextView textNewsLoading) {
        this.rootView = rootView;
        this.chipGroupNewsFilter = chipGroupNewsFilter;
        this.layoutNewsEmpty = layoutNewsEmpty;
        this.layoutNewsLoading = layoutNewsLoading;
        this.progressNews = progressNews;
        this.recyclerNews = recyclerNews;
        this.textNewsLoading = textNewsLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params; the caller must add it to a
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is kept out of the inflater call because with attachToRoot true the inflater
        // returns the parent instead of the FrameLayout that bind expects. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.content_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentNewsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.chipGroupNewsFilter;
            ChipGroup chipGroupNewsFilter = ViewBindings.findChildViewById(rootView, id);
            if (chipGroupNewsFilter == null) {
                break missingId;
            }

            id = R.id.layoutNewsEmpty;
            // Fetched as a plain View, because it only serves as the input that turns into the
            // nested binding stored in layoutNewsEmpty.
            View layoutNewsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutNewsEmpty == null) {
                break missingId;
            }
            // The nested binding is made as soon as its view is found, before the later lookups
            // run. If a later view is absent, this binding is simply dropped along with the
            // partial results.
            ViewListEmptyStateBinding binding_layoutNewsEmpty = ViewListEmptyStateBinding.bind(layoutNewsEmpty);

            id = R.id.layoutNewsLoading;
            LinearLayout layoutNewsLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutNewsLoading == null) {
                break missingId;
            }

            id = R.id.progressNews;
            RoutePulseLoader progressNews = ViewBindings.findChildViewById(rootView, id);
            if (progressNews == null) {
                break missingId;
            }

            id = R.id.recyclerNews;
            RecyclerView recyclerNews = ViewBindings.findChildViewById(rootView, id);
            if (recyclerNews == null) {
                break missingId;
            }

            id = R.id.textNewsLoading;
            TextView textNewsLoading = ViewBindings.findChildViewById(rootView, id);
            if (textNewsLoading == null) {
                break missingId;
            }

            // The cast requires the tree's root to be a FrameLayout; any other root type fails
            // here with a ClassCastException after every lookup has succeeded.
            return new ContentNewsBinding((FrameLayout) rootView, chipGroupNewsFilter,
                    binding_layoutNewsEmpty, layoutNewsLoading, progressNews, recyclerNews,
                    textNewsLoading);
        }
        // id keeps the value of the failing step, so the message names that view, e.g. "Missing
        // required view with ID: com.sysanex:id/recyclerNews".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
