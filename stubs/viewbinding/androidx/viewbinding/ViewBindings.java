// Stand-in for androidx.viewbinding.ViewBindings of androidx.databinding:viewbinding, a package no
// registry here serves. Only what the generated binding classes call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookups used by the binding classes. */
public final class ViewBindings {
  private ViewBindings() {
  }

  /**
   * The view with this id among the descendants of rootView, not rootView itself; null when none
   * has it.
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int i = 0; i < group.getChildCount(); i++) {
      View found = group.getChildAt(i).findViewById(id);
      if (found != null) {
        return (T) found;
      }
    }
    return null;
  }
}
