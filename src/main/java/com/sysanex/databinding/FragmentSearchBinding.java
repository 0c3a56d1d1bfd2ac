/*
 * Gives typed access to the views of the search screen layout, including two nested bindings for
 * the included route form and empty state. Both inflate methods end in bind, which looks up each
 * required id under the root in a fixed order and builds the nested bindings as it meets them. It
 * either returns a binding with every field set or throws a NullPointerException naming the first
 * id it could not find. The constructor is private, so every instance comes from bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * getRoot returns the same LinearLayout that bind received, so the root and the fields always
 * belong to one view tree.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSearch;

  /**
   * Nested binding for the included route form; its views are reached through it, as in
   * includeSearchRouteForm.editOrigin.
   */
  @NonNull
  public final IncludeSearchRouteFormBinding includeSearchRouteForm;

  /**
   * Nested binding for the included empty-state layout, built from the view found under the
   * layoutSearchEmpty id.
   */
  @NonNull
  public final ViewListEmptyStateBinding layoutSearchEmpty;

  @NonNull
  public final LinearLayout layoutSearchForm;

  @NonNull
  public final RoutePulseLoader progressSearch;

  @NonNull
  public final RecyclerView recyclerTrips;

  @NonNull
  public final ScrollView scrollSearch;

  @NonNull
  public final MaterialToolbar toolbarSearch;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonSearch,
      @NonNull IncludeSearchRouteFormBinding includeSearchRouteForm,
      @NonNull ViewListEmptyStateBinding layoutSearchEmpty,
      @NonNull LinearLayout layoutSearchForm, @NonNull RoutePulseLoader progressSearch,
      @NonNull RecyclerView recyclerTrips, @NonNull ScrollView scrollSearch,
      @NonNull MaterialToolbar toolbarSearch) {
    this.rootView = rootView;
    this.buttonSearch = buttonSearch;
    this.includeSearchRouteForm = includeSearchRouteForm;
    this.layoutSearchEmpty = layoutSearchEmpty;
    this.layoutSearchForm = layoutSearchForm;
    this.progressSearch = progressSearch;
    this.recyclerTrips = recyclerTrips;
    this.scrollSearch = scrollSearch;
    this.toolbarSearch = toolbarSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attaching is always false; the addView
    // below does the attaching instead.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ids are tried from buttonSearch down to toolbarSearch, and the first break ends the block,
    // so only the first missing id is ever reported.
    missingId: {
      id = R.id.buttonSearch;
      MaterialButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.includeSearchRouteForm;
      View includeSearchRouteForm = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchRouteForm == null) {
        break missingId;
      }
      // The nested form is bound at once, so a view missing inside it throws from its own bind
      // before layoutSearchEmpty and the later ids are checked.
      IncludeSearchRouteFormBinding binding_includeSearchRouteForm = IncludeSearchRouteFormBinding.bind(includeSearchRouteForm);

      id = R.id.layoutSearchEmpty;
      View layoutSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchEmpty == null) {
        break missingId;
      }
      ViewListEmptyStateBinding binding_layoutSearchEmpty = ViewListEmptyStateBinding.bind(layoutSearchEmpty);

      id = R.id.layoutSearchForm;
      LinearLayout layoutSearchForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchForm == null) {
        break missingId;
      }

      id = R.id.progressSearch;
      RoutePulseLoader progressSearch = ViewBindings.findChildViewById(rootView, id);
      if (progressSearch == null) {
        break missingId;
      }

      id = R.id.recyclerTrips;
      RecyclerView recyclerTrips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTrips == null) {
        break missingId;
      }

      id = R.id.scrollSearch;
      ScrollView scrollSearch = ViewBindings.findChildViewById(rootView, id);
      if (scrollSearch == null) {
        break missingId;
      }

      id = R.id.toolbarSearch;
      MaterialToolbar toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentSearchBinding((LinearLayout) rootView, buttonSearch,
          binding_includeSearchRouteForm, binding_layoutSearchEmpty, layoutSearchForm,
          progressSearch, recyclerTrips, scrollSearch, toolbarSearch);
    }
    // getResourceName turns the int id into its full package:type/entry name, such as
    // com.sysanex:id/toolbarSearch, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
