/*
 * Holds typed references to the views of the fragment_customer_home layout, whose root is a
 * DrawerLayout. inflate builds the layout and passes its root to bind, which looks up nineteen
 * children in a fixed order and wraps three of them, includeMapLoader, includeRouteForm and
 * includeSearchResults, in their own binding classes through those classes' bind methods. All
 * lookups finish before the constructor runs, so a failure leaves no partly built binding. The
 * root is stored twice, as the private rootView and as the public drawerFleetRoot.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

import org.osmdroid.views.MapView;

public final class FragmentCustomerHomeBinding implements ViewBinding {
  /**
   * Same object as drawerFleetRoot; returned by getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton buttonClearHomeSearch;

  @NonNull
  public final ImageButton buttonHomeMenu;

  @NonNull
  public final MaterialCardView cardHomeSearch;

  @NonNull
  public final MaterialCardView cardLocationPermission;

  @NonNull
  public final CoordinatorLayout coordinatorHome;

  @NonNull
  public final DrawerLayout drawerFleetRoot;

  @NonNull
  public final ImageButton fabRecenterMap;

  @NonNull
  public final ImageView imageHomeLogo;

  /**
   * These three fields hold bindings, not raw views, so callers reach an included panel's children
   * through them, for example includeSearchResults.recyclerSearchResults.
   */
  @NonNull
  public final ViewLoadingOverlayBinding includeMapLoader;

  @NonNull
  public final IncludeHomeRouteFormBinding includeRouteForm;

  /**
   * Built by DrawerSearchResultsBinding.bind on the included view, so that view must be a
   * LinearLayout holding all nine of that binding's children.
   */
  @NonNull
  public final DrawerSearchResultsBinding includeSearchResults;

  @NonNull
  public final LinearLayout layoutHomeSearchCollapsed;

  @NonNull
  public final LinearLayout layoutHomeSearchSheet;

  @NonNull
  public final FrameLayout layoutMapOverlays;

  @NonNull
  public final MapView mapHome;

  @NonNull
  public final FrameLayout panelEndDrawer;

  @NonNull
  public final TextView textHomeSearchCollapsed;

  @NonNull
  public final TextView textLocationBanner;

  @NonNull
  public final View viewMapScrim;

  @NonNull
  public final View viewMapTopFade;

  /**
   * Only bind calls this, with every argument already found, so the public fields can be read
   * without null checks.
   */
  private FragmentCustomerHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageButton buttonClearHomeSearch, @NonNull ImageButton buttonHomeMenu,
      @NonNull MaterialCardView cardHomeSearch, @NonNull MaterialCardView cardLocationPermission,
      @NonNull CoordinatorLayout coordinatorHome, @NonNull DrawerLayout drawerFleetRoot,
      @NonNull ImageButton fabRecenterMap, @NonNull ImageView imageHomeLogo,
      @NonNull ViewLoadingOverlayBinding includeMapLoader,
      @NonNull IncludeHomeRouteFormBinding includeRouteForm,
      @NonNull DrawerSearchResultsBinding includeSearchResults,
      @NonNull LinearLayout layoutHomeSearchCollapsed, @NonNull LinearLayout layoutHomeSearchSheet,
      @NonNull FrameLayout layoutMapOverlays, @NonNull MapView mapHome,
      @NonNull FrameLayout panelEndDrawer, @NonNull TextView textHomeSearchCollapsed,
      @NonNull TextView textLocationBanner, @NonNull View viewMapScrim,
      @NonNull View viewMapTopFade) {
    this.rootView = rootView;
    this.buttonClearHomeSearch = buttonClearHomeSearch;
    this.buttonHomeMenu = buttonHomeMenu;
    this.cardHomeSearch = cardHomeSearch;
    this.cardLocationPermission = cardLocationPermission;
    this.coordinatorHome = coordinatorHome;
    this.drawerFleetRoot = drawerFleetRoot;
    this.fabRecenterMap = fabRecenterMap;
    this.imageHomeLogo = imageHomeLogo;
    this.includeMapLoader = includeMapLoader;
    this.includeRouteForm = includeRouteForm;
    this.includeSearchResults = includeSearchResults;
    this.layoutHomeSearchCollapsed = layoutHomeSearchCollapsed;
    this.layoutHomeSearchSheet = layoutHomeSearchSheet;
    this.layoutMapOverlays = layoutMapOverlays;
    this.mapHome = mapHome;
    this.panelEndDrawer = panelEndDrawer;
    this.textHomeSearchCollapsed = textHomeSearchCollapsed;
    this.textLocationBanner = textLocationBanner;
    this.viewMapScrim = viewMapScrim;
    this.viewMapTopFade = viewMapTopFade;
  }

  /**
   * Narrowed to DrawerLayout so drawer calls on the result need no cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the DrawerLayout root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, so root is the DrawerLayout and not
    // the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_customer_home, parent, false);
    // A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks here with id still set to the view just tried, so only the first
    // missing view in this order reaches the message.
    missingId: {
      id = R.id.buttonClearHomeSearch;
      ImageButton buttonClearHomeSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearHomeSearch == null) {
        break missingId;
      }

      id = R.id.buttonHomeMenu;
      ImageButton buttonHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonHomeMenu == null) {
        break missingId;
      }

      id = R.id.cardHomeSearch;
      MaterialCardView cardHomeSearch = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeSearch == null) {
        break missingId;
      }

      id = R.id.cardLocationPermission;
      MaterialCardView cardLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (cardLocationPermission == null) {
        break missingId;
      }

      id = R.id.coordinatorHome;
      CoordinatorLayout coordinatorHome = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorHome == null) {
        break missingId;
      }

      // The root view is the drawer itself, so it is cast rather than searched for; it sets no id
      // and cannot raise the missing-view error, though a root of another class throws
      // ClassCastException here.
      DrawerLayout drawerFleetRoot = (DrawerLayout) rootView;

      id = R.id.fabRecenterMap;
      ImageButton fabRecenterMap = ViewBindings.findChildViewById(rootView, id);
      if (fabRecenterMap == null) {
        break missingId;
      }

      id = R.id.imageHomeLogo;
      ImageView imageHomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageHomeLogo == null) {
        break missingId;
      }

      id = R.id.includeMapLoader;
      // The include's root is first found as a plain View, so its own absence goes through the
      // missing-id path under the name includeMapLoader.
      View includeMapLoader = ViewBindings.findChildViewById(rootView, id);
      if (includeMapLoader == null) {
        break missingId;
      }
      // The found view is wrapped in its own binding type, which is what the includeMapLoader
      // field holds.
      ViewLoadingOverlayBinding binding_includeMapLoader = ViewLoadingOverlayBinding.bind(includeMapLoader);

      id = R.id.includeRouteForm;
      View includeRouteForm = ViewBindings.findChildViewById(rootView, id);
      if (includeRouteForm == null) {
        break missingId;
      }
      // Wrapped the same way; the route form's inner views are reached through this binding.
      IncludeHomeRouteFormBinding binding_includeRouteForm = IncludeHomeRouteFormBinding.bind(includeRouteForm);

      id = R.id.includeSearchResults;
      View includeSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchResults == null) {
        break missingId;
      }
      // DrawerSearchResultsBinding.bind casts the included view to LinearLayout and searches it
      // for nine children; a missing child throws from that call with the child's own id, not
      // includeSearchResults, and nothing after this line runs.
      DrawerSearchResultsBinding binding_includeSearchResults = DrawerSearchResultsBinding.bind(includeSearchResults);

      id = R.id.layoutHomeSearchCollapsed;
      LinearLayout layoutHomeSearchCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeSearchCollapsed == null) {
        break missingId;
      }

      id = R.id.layoutHomeSearchSheet;
      LinearLayout layoutHomeSearchSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeSearchSheet == null) {
        break missingId;
      }

      id = R.id.layoutMapOverlays;
      FrameLayout layoutMapOverlays = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapOverlays == null) {
        break missingId;
      }

      id = R.id.mapHome;
      // MapView is the osmdroid class imported above, so the view under this id must be that class
      // or a subclass, or the assignment throws ClassCastException.
      MapView mapHome = ViewBindings.findChildViewById(rootView, id);
      if (mapHome == null) {
        break missingId;
      }

      id = R.id.panelEndDrawer;
      FrameLayout panelEndDrawer = ViewBindings.findChildViewById(rootView, id);
      if (panelEndDrawer == null) {
        break missingId;
      }

      id = R.id.textHomeSearchCollapsed;
      TextView textHomeSearchCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (textHomeSearchCollapsed == null) {
        break missingId;
      }

      id = R.id.textLocationBanner;
      TextView textLocationBanner = ViewBindings.findChildViewById(rootView, id);
      if (textLocationBanner == null) {
        break missingId;
      }

      id = R.id.viewMapScrim;
      // viewMapScrim and viewMapTopFade are held as plain View, so a view of any class with these
      // ids passes.
      View viewMapScrim = ViewBindings.findChildViewById(rootView, id);
      if (viewMapScrim == null) {
        break missingId;
      }

      id = R.id.viewMapTopFade;
      View viewMapTopFade = ViewBindings.findChildViewById(rootView, id);
      if (viewMapTopFade == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups and the three nested binds succeeded; rootView is
      // cast again here, the same object already held as drawerFleetRoot.
      return new FragmentCustomerHomeBinding((DrawerLayout) rootView, buttonClearHomeSearch,
          buttonHomeMenu, cardHomeSearch, cardLocationPermission, coordinatorHome, drawerFleetRoot,
          fabRecenterMap, imageHomeLogo, binding_includeMapLoader, binding_includeRouteForm,
          binding_includeSearchResults, layoutHomeSearchCollapsed, layoutHomeSearchSheet,
          layoutMapOverlays, mapHome, panelEndDrawer, textHomeSearchCollapsed, textLocationBanner,
          viewMapScrim, viewMapTopFade);
    }
    // For example, if only panelEndDrawer were missing, id would hold R.id.panelEndDrawer and the
    // message would end in id/panelEndDrawer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
