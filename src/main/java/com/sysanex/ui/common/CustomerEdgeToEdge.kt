package com.sysanex.ui.common

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding

/** Keeps views of an edge-to-edge screen clear of the system bars. */
object CustomerEdgeToEdge {

    /** Pushes a toolbar (or the space above a screen) below the status bar with a top margin. */
    fun applyToolbarInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = insets.systemBars().top }
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Adds the status bar's height to the view's own top padding. */
    fun applyStatusBarPadding(view: View) {
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(top = top + insets.systemBars().top)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Adds the navigation bar's height to the view's own bottom padding. */
    fun applyBottomInsets(view: View) {
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(bottom = bottom + insets.systemBars().bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    private fun WindowInsetsCompat.systemBars() = getInsets(WindowInsetsCompat.Type.systemBars())
}
