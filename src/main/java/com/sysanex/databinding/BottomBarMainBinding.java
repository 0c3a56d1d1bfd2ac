/*
 * Binds the bottom bar layout, a MaterialCardView root that wraps a BottomNavigationView. It can
 * be inflated on its own or bound from an already inflated view, as ActivityMainBinding does for
 * its included bottom bar. bind needs only one lookup, and it throws a NullPointerException with
 * that id's name if the view is not found.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.sysanex.R;

public final class BottomBarMainBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same MaterialCardView object as the root returned by getRoot.
   */
  @NonNull
  public final MaterialCardView bottomBarCard;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private BottomBarMainBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView bottomBarCard,
      @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bottomBarCard = bottomBarCard;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only on request; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card is the root itself, cast before any lookup, so only bottomNavigation can trigger
      // the missing-view error. A root of another type throws ClassCastException instead.
      MaterialCardView bottomBarCard = (MaterialCardView) rootView;

      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      return new BottomBarMainBinding((MaterialCardView) rootView, bottomBarCard, bottomNavigation);
    }
    // Only one id is ever assigned, so the error here always names R.id.bottomNavigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
