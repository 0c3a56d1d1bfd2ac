package com.sysanex.settings

/** Joins the API base URL and an absolute path, e.g. "https://h/" + "/api/me" gives "https://h/api/me". */
object ApiUrlBuilder {
    fun build(baseUrl: String, path: String): String =
        baseUrl.trim().trimEnd('/') + "/" + path.trimStart('/')
}
