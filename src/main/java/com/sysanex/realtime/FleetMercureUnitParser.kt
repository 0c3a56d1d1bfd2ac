/*
 * Passes single units to `FleetMapUnitParser`. For snapshot arrays it skips entries that are not
 * JSON objects or that the parser turns into null, and keeps the others in order.
 */
package com.sysanex.realtime

import com.sysanex.network.FleetMapUnitParser
import com.sysanex.network.model.FleetMapUnit
import org.json.JSONArray
import org.json.JSONObject

/** Parses fleet map Mercure payloads into [FleetMapUnit] via [FleetMapUnitParser]. */
object FleetMercureUnitParser {
    fun parseUnit(unit: JSONObject): FleetMapUnit? = FleetMapUnitParser.parse(unit)

    fun parseSnapshotItems(items: JSONArray): List<FleetMapUnit> = buildList {
        for (i in 0 until items.length()) {
            val obj = items.optJSONObject(i) ?: continue
            parseUnit(obj)?.let(::add)
        }
    }
}
