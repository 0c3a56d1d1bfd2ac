package com.sysanex.ui.home

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.card.MaterialCardView
import com.sysanex.R

/**
 * Keeps the search card below the system bars by adding the top system-bar inset to its
 * base top margin; [View.translationY] stays at zero.
 */
class HomeSearchLayoutController(
    private val searchCard: MaterialCardView,
    private val insetHost: View,
) {
    /**
     * The base is read once, so repeated inset dispatches replace the inset instead of adding to
     * it.
     */
    private val baseSearchMarginTop =
        searchCard.resources.getDimensionPixelSize(R.dimen.home_search_top_margin)

    fun attach() {
        searchCard.translationY = 0f
        ViewCompat.setOnApplyWindowInsetsListener(insetHost) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Offset comes only from the margin. A card outside a CoordinatorLayout keeps its
            // margin unchanged.
            searchCard.translationY = 0f
            (searchCard.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
                lp.topMargin = baseSearchMarginTop + bars.top
                searchCard.layoutParams = lp
            }
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }
        // This forces a dispatch even if insets were delivered before the listener was set.
        ViewCompat.requestApplyInsets(insetHost)
    }
}
