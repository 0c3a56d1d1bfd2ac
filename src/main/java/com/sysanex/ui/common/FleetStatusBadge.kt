/*
 * Chooses a status chip style by matching keywords in the lowercased status label against three
 * groups, falling back to the offline style when none match.
 */
package com.sysanex.ui.common

import com.sysanex.R
import java.util.Locale

/** Fleet card status chip — background and text color chosen from the status label. */
object FleetStatusBadge {

    data class Style(
        val backgroundRes: Int,
        val textColor: Int,
    )

    fun styleForLabel(status: String): Style {
        val s = status.lowercase(Locale.getDefault())
        /**
         * Branches are tried in order and the first match wins, so "waiting to board" gets the
         * live style because it contains "board".
         */
        return when {
            // "inactive" contains "active", so it is excluded here and ends in the offline style
            // unless a later keyword matches.
            s.contains("mov") || s.contains("live") || (s.contains("active") && !s.contains("inactive")) ||
                s.contains("road") || s == "confirmed" || s.contains("board") ->
                Style(R.drawable.bg_fleet_status_live, COLOR_LIVE)
            s.contains("wait") || s == "reserved" || s.contains("pending") ->
                Style(R.drawable.bg_fleet_status_waiting, COLOR_WAITING)
            s.contains("full") || s.contains("cancel") || s.contains("refund") ->
                Style(R.drawable.bg_fleet_status_full, COLOR_FULL)
            else -> Style(R.drawable.bg_fleet_status_offline, COLOR_OFFLINE)
        }
    }

    private const val COLOR_LIVE = 0xFF1B7A3D.toInt()
    private const val COLOR_WAITING = 0xFFC2410C.toInt()
    private const val COLOR_FULL = 0xFFC62828.toInt()
    private const val COLOR_OFFLINE = 0xFF666666.toInt()
}
