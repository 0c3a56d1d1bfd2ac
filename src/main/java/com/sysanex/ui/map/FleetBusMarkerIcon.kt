/*
 * Turns a fleet unit into a square marker drawable sized to 48 dp, keeping one prepared drawable
 * per marker id and screen density. create resolves the unit to a marker id through
 * FleetBusMarkerResolver and hands off to forMarkerId, which checks the cache before loading any
 * resource.
 */
package com.sysanex.ui.map

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.sysanex.R
import com.sysanex.network.model.FleetMapUnit

object FleetBusMarkerIcon {
    private data class CacheKey(
        val markerId: String,
        val densityDpi: Int,
    )

    private val cache = mutableMapOf<CacheKey, Drawable>()

    private const val MARKER_DP = 48f

    fun create(context: Context, unit: FleetMapUnit): Drawable {
        val markerId = FleetBusMarkerResolver.resolveMarkerId(unit)
        return forMarkerId(context, markerId)
    }

    fun forMarkerId(context: Context, markerId: String): Drawable {
        val densityDpi = context.resources.displayMetrics.densityDpi
        // Density is part of the key, so a switch to another dpi builds a new drawable instead of
        // reusing one sized for the old density.
        val key = CacheKey(markerId, densityDpi)
        cache[key]?.let { return it }

        val density = context.resources.displayMetrics.density
        // The pixel size never goes below 48. At density 0.75 the 36 px result becomes 48, and at
        // density 3.0 it is 144.
        val sizePx = (MARKER_DP * density).toInt().coerceAtLeast(48)
        val base = ContextCompat.getDrawable(context, drawableFor(markerId))
            ?: ContextCompat.getDrawable(context, R.drawable.ic_fleet_bus_offline)!!
        val prepared = base.mutate().apply {
            setBounds(0, 0, sizePx, sizePx)
        }
        cache[key] = prepared
        return prepared
    }

    /**
     * Any id not listed here, including "bus_ride", maps to the riding icon.
     */
    private fun drawableFor(markerId: String): Int =
        when (markerId) {
            "bus_parked" -> R.drawable.ic_fleet_bus_parked
            "bus_no_signal" -> R.drawable.ic_fleet_bus_no_signal
            "bus_offline" -> R.drawable.ic_fleet_bus_offline
            else -> R.drawable.ic_fleet_bus_ride
        }

    fun clearCacheForTests() {
        cache.clear()
    }
}
