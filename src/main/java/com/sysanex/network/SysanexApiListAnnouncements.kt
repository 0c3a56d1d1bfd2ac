package com.sysanex.network

import com.sysanex.network.model.AnnouncementItem
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Public announcements; optional [companyId] filter. */
suspend fun SysanexApi.listAnnouncements(
    companyId: String?,
    baseUrl: String,
): Result<List<AnnouncementItem>> = withContext(Dispatchers.IO) {
    runCatching {
        // A null or blank companyId sends no filter. Otherwise the value is URL-encoded, e.g. "A
        // B" becomes "?company_id=A+B".
        val params =
            if (companyId.isNullOrBlank()) ""
            else "?company_id=" + URLEncoder.encode(companyId, Charsets.UTF_8.name())

        val body = JSONObject(execute(publicGet(baseUrl, "/api/announcements$params")))

        AnnouncementsParser.parse(body)
    }
}
