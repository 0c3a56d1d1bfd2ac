/*
 * Holds typed references to the views of the drawer_search_results layout so callers reach them
 * without repeated lookups. An instance comes either from inflate, which builds the layout and
 * hands its root to bind, or from bind on a view tree that already exists, as
 * FragmentCustomerHomeBinding does for its includeSearchResults panel. bind finds all nine child
 * views before the constructor runs, so a finished instance never holds a null field, and the
 * first absent view aborts with a NullPointerException naming it.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class DrawerSearchResultsBinding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot; bind casts it to LinearLayout, so a layout
   * whose root is another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSearchResultsSeeAll;

  @NonNull
  public final LinearLayout layoutSearchResultsLoading;

  @NonNull
  public final RoutePulseLoader progressSearchResults;

  @NonNull
  public final RecyclerView recyclerSearchResults;

  @NonNull
  public final RecyclerView recyclerSearchResultsShimmer;

  @NonNull
  public final TextView textSearchResultsEmpty;

  @NonNull
  public final TextView textSearchResultsLoading;

  @NonNull
  public final TextView textSearchResultsRoute;

  @NonNull
  public final MaterialToolbar toolbarSearchResults;

  /**
   * Only bind calls this, and only after every argument was found, which is how the NonNull
   * promise on each public field is kept.
   */
  private DrawerSearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSearchResultsSeeAll,
      @NonNull LinearLayout layoutSearchResultsLoading, @NonNull RoutePulseLoader progressSearchResults,
      @NonNull RecyclerView recyclerSearchResults,
      @NonNull RecyclerView recyclerSearchResultsShimmer, @NonNull TextView textSearchResultsEmpty,
      @NonNull TextView textSearchResultsLoading, @NonNull TextView textSearchResultsRoute,
      @NonNull MaterialToolbar toolbarSearchResults) {
    this.rootView = rootView;
    this.buttonSearchResultsSeeAll = buttonSearchResultsSeeAll;
    this.layoutSearchResultsLoading = layoutSearchResultsLoading;
    this.progressSearchResults = progressSearchResults;
    this.recyclerSearchResults = recyclerSearchResults;
    this.recyclerSearchResultsShimmer = recyclerSearchResultsShimmer;
    this.textSearchResultsEmpty = textSearchResultsEmpty;
    this.textSearchResultsLoading = textSearchResultsLoading;
    this.textSearchResultsRoute = textSearchResultsRoute;
    this.toolbarSearchResults = toolbarSearchResults;
  }

  /**
   * Narrowed from View to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attachToRoot is
    // always false so the returned view is the layout root rather than the parent, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.drawer_search_results, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static DrawerSearchResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id naming the
    // first view not found, and later views are not checked.
    missingId: {
      id = R.id.buttonSearchResultsSeeAll;
      // findChildViewById is generic, so this type is an unchecked cast; a view with this id but
      // another class fails with ClassCastException, not the missing-view error.
      MaterialButton buttonSearchResultsSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearchResultsSeeAll == null) {
        break missingId;
      }

      id = R.id.layoutSearchResultsLoading;
      LinearLayout layoutSearchResultsLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchResultsLoading == null) {
        break missingId;
      }

      id = R.id.progressSearchResults;
      RoutePulseLoader progressSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (progressSearchResults == null) {
        break missingId;
      }

      id = R.id.recyclerSearchResults;
      RecyclerView recyclerSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearchResults == null) {
        break missingId;
      }

      id = R.id.recyclerSearchResultsShimmer;
      RecyclerView recyclerSearchResultsShimmer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSearchResultsShimmer == null) {
        break missingId;
      }

      id = R.id.textSearchResultsEmpty;
      TextView textSearchResultsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textSearchResultsEmpty == null) {
        break missingId;
      }

      id = R.id.textSearchResultsLoading;
      TextView textSearchResultsLoading = ViewBindings.findChildViewById(rootView, id);
      if (textSearchResultsLoading == null) {
        break missingId;
      }

      id = R.id.textSearchResultsRoute;
      TextView textSearchResultsRoute = ViewBindings.findChildViewById(rootView, id);
      if (textSearchResultsRoute == null) {
        break missingId;
      }

      id = R.id.toolbarSearchResults;
      MaterialToolbar toolbarSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchResults == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new DrawerSearchResultsBinding((LinearLayout) rootView, buttonSearchResultsSeeAll,
          layoutSearchResultsLoading, progressSearchResults, recyclerSearchResults,
          recyclerSearchResultsShimmer, textSearchResultsEmpty, textSearchResultsLoading,
          textSearchResultsRoute, toolbarSearchResults);
    }
    // getResourceName turns the numeric id into a package:id/name string; for example, if only
    // textSearchResultsEmpty were absent, the message would end in id/textSearchResultsEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
