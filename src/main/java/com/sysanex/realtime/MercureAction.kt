package com.sysanex.realtime

import org.json.JSONObject

/** One button of a Mercure message (`ui.actions`, `actions` or `payload.actions`). */
data class MercureAction(
    val id: String,
    val label: String,
    val style: String,
    val action: String?,
    val method: String?,
    val url: String?,
    val payload: JSONObject,
)
