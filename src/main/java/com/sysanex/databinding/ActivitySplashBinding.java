/*
 * Binds the splash screen layout: a ConstraintLayout root with a hero image, a subtitle, a
 * RoutePulseLoader and a Space. bind checks four children by id in a fixed order and uses the root
 * itself as splashScreen. It returns a fully populated binding or throws a NullPointerException
 * naming the first id it could not find. The inflate overloads create the view tree and hand it to
 * bind.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot; splashScreen holds the same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageSplashHero;

  @NonNull
  public final RoutePulseLoader progressSplash;

  @NonNull
  public final ConstraintLayout splashScreen;

  @NonNull
  public final TextView textSplashSubtitle;

  /**
   * A plain Space with no content; it still has to be present, because bind fails without it.
   */
  @NonNull
  public final Space toolbarSpace;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageSplashHero, @NonNull RoutePulseLoader progressSplash,
      @NonNull ConstraintLayout splashScreen, @NonNull TextView textSplashSubtitle,
      @NonNull Space toolbarSpace) {
    this.rootView = rootView;
    this.imageSplashHero = imageSplashHero;
    this.progressSplash = progressSplash;
    this.splashScreen = splashScreen;
    this.textSplashSubtitle = textSplashSubtitle;
    this.toolbarSpace = toolbarSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; addView below attaches it, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a break leaves id pointing at the absent view for
    // the error message after the block.
    missingId: {
      id = R.id.imageSplashHero;
      ImageView imageSplashHero = ViewBindings.findChildViewById(rootView, id);
      if (imageSplashHero == null) {
        break missingId;
      }

      id = R.id.progressSplash;
      RoutePulseLoader progressSplash = ViewBindings.findChildViewById(rootView, id);
      if (progressSplash == null) {
        break missingId;
      }

      // This cast comes before the subtitle lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException even if later children are also missing.
      ConstraintLayout splashScreen = (ConstraintLayout) rootView;

      id = R.id.textSplashSubtitle;
      TextView textSplashSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSplashSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Space toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as splashScreen.
      return new ActivitySplashBinding((ConstraintLayout) rootView, imageSplashHero, progressSplash,
          splashScreen, textSplashSubtitle, toolbarSpace);
    }
    // With the hero image present but the loader absent, id is R.id.progressSplash, and the
    // subtitle and space are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
