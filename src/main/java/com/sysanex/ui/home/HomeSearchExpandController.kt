/*
 * Switches the home search card between a collapsed bar and an expanded sheet, changing their
 * visibility and the card elevation together while isExpanded records which one is showing. It
 * also builds the collapsed bar's text from the chosen origin and destination.
 */
package com.sysanex.ui.home

import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.sysanex.R

/** Collapses/expands the home search card. */
class HomeSearchExpandController(
    private val searchCard: MaterialCardView,
    private val collapsedBar: View,
    private val expandedSheet: View,
    private val collapsedLabel: TextView,
) {
    /**
     * Only collapse and expand change this flag.
     */
    var isExpanded: Boolean = false
        private set

    fun collapse() {
        // Unlike expand there is no early return, so calling collapse again reapplies the
        // visibility and elevation.
        isExpanded = false
        collapsedBar.visibility = View.VISIBLE
        expandedSheet.visibility = View.GONE
        searchCard.cardElevation =
            searchCard.resources.getDimension(R.dimen.home_search_collapsed_elevation)
    }

    fun expand() {
        if (isExpanded) return
        isExpanded = true
        collapsedBar.visibility = View.GONE
        expandedSheet.visibility = View.VISIBLE
        searchCard.cardElevation =
            searchCard.resources.getDimension(R.dimen.home_search_expanded_elevation)
        expandedSheet.requestLayout()
    }

    fun updateCollapsedLabel(origin: String?, destination: String?, defaultHint: CharSequence) {
        // With both ends set the formatted route string is shown; with only origin set, origin
        // alone; a blank origin shows the hint even when a destination exists, e.g. (null, "B")
        // shows defaultHint.
        collapsedLabel.text = when {
            origin.isNullOrBlank() || destination.isNullOrBlank() ->
                if (origin.isNullOrBlank()) defaultHint.toString() else origin
            else -> collapsedLabel.context.getString(
                R.string.home_search_collapsed_route,
                origin,
                destination,
            )
        }
    }
}
