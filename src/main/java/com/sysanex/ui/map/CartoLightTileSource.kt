package com.sysanex.ui.map

import org.osmdroid.tileprovider.tilesource.XYTileSource

/** CARTO's light basemap: 256-px raster tiles at {base}{z}/{x}/{y}.png, zoom 0..20. */
object CartoLightTileSource {
    private val source =
        XYTileSource(
            "CartoLight",
            0,
            20,
            256,
            ".png",
            arrayOf("a", "b", "c", "d").map { "https://$it.basemaps.cartocdn.com/light_all/" }.toTypedArray(),
            "© OpenStreetMap contributors © CARTO",
        )

    fun getInstance(): XYTileSource = source
}
