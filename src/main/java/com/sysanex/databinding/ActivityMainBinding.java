/*
 * Binds the main screen layout, whose root is a DrawerLayout holding a fragment container, a
 * ConstraintLayout screen and two included sub-layouts that are wrapped in their own bindings.
 * bind walks the ids in a fixed order and hands each included view to that sub-binding's own bind.
 * It stops at the first missing id with a NullPointerException. The inflate overloads only inflate
 * the layout and delegate to bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Binding for the included bottom bar; the bar's own views are reached through it, not through
   * fields of this class.
   */
  @NonNull
  public final BottomBarMainBinding bottomBar;

  @NonNull
  public final DrawerAccountBinding drawerAccount;

  /**
   * Same DrawerLayout object as the root returned by getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView mainContainer;

  @NonNull
  public final ConstraintLayout mainScreen;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomBarMainBinding bottomBar, @NonNull DrawerAccountBinding drawerAccount,
      @NonNull DrawerLayout drawerLayout, @NonNull FragmentContainerView mainContainer,
      @NonNull ConstraintLayout mainScreen) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.drawerAccount = drawerAccount;
    this.drawerLayout = drawerLayout;
    this.mainContainer = mainContainer;
    this.mainScreen = mainScreen;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null; otherwise the inflated root stays
    // detached.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomBar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // The sub-binding runs its own checks, so a view missing inside the bottom bar throws from
      // BottomBarMainBinding.bind with that layout's id, before drawerAccount is ever looked up.
      BottomBarMainBinding bindingBottomBar = BottomBarMainBinding.bind(bottomBar);

      id = R.id.drawerAccount;
      View drawerAccount = ViewBindings.findChildViewById(rootView, id);
      if (drawerAccount == null) {
        break missingId;
      }
      // Reached only after the bottom bar has bound successfully; a missing drawerAccount view
      // itself reports R.id.drawerAccount.
      DrawerAccountBinding bindingDrawerAccount = DrawerAccountBinding.bind(drawerAccount);

      // The root is cast, not looked up, so a root that is not a DrawerLayout throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainContainer;
      FragmentContainerView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      ConstraintLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bindingBottomBar, bindingDrawerAccount,
          drawerLayout, mainContainer, mainScreen);
    }
    // id still holds the last id assigned; for example, it is R.id.mainScreen when every other
    // view was found and only that one is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
