// Stand-in for androidx.viewbinding.ViewBinding of androidx.databinding:viewbinding, a package no
// registry here serves. Only what the generated binding classes call.
package androidx.viewbinding;

import android.view.View;

/** A class that binds the views of one layout. */
public interface ViewBinding {
  /** The root view of the bound layout. */
  View getRoot();
}
