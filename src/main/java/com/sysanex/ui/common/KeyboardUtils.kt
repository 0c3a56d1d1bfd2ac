package com.sysanex.ui.common

import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

object KeyboardUtils {

    /** Closes the soft keyboard over the fragment's window and clears the focused field. */
    fun hide(fragment: Fragment) {
        val view = fragment.activity?.currentFocus ?: fragment.view ?: return
        view.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
