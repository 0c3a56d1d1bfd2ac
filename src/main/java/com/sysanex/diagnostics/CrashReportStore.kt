/*
 * Saves each crash as a JSON file, named by a random UUID, in a folder under the app's files
 * directory, and keeps at most twenty such files. The files are listed oldest first for upload.
 * Callers read pending(), build a request body with toBatchPayload, and then delete the sent
 * entries by id with remove().
 */
package com.sysanex.diagnostics

import android.content.Context
import com.sysanex.util.AppDateTimes
import java.io.File
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object CrashReportStore {
    private const val DIR_NAME = "crash_reports"
    private const val MAX_FILES = 20
    private const val MAX_STACK_CHARS = 32_000

    fun record(
        context: Context,
        throwable: Throwable,
        appVersion: String,
        osVersion: String,
    ) {
        val dir = dir(context)
        dir.mkdirs()
        val id = UUID.randomUUID().toString()
        val json =
            JSONObject()
                .put("id", id)
                .put("occurredAt", AppDateTimes.formatAtomUtc(Instant.now()))
                .put("exceptionClass", throwable.javaClass.name)
                .put("message", throwable.message ?: "")
                .put("stackTrace", throwable.stackTraceToString().take(MAX_STACK_CHARS))
                .put("appVersion", appVersion)
                .put("osVersion", osVersion)
        File(dir, "$id.json").writeText(json.toString())
        // Trimming runs after the write, so the new file counts toward the twenty-file limit.
        trimOld(dir)
    }

    fun pending(context: Context): List<JSONObject> {
        val dir = dir(context)
        if (!dir.exists()) return emptyList()
        return dir.listFiles()
            ?.filter { it.isFile && it.name.endsWith(".json") }
            ?.sortedBy { it.lastModified() }
            ?.mapNotNull { file ->
                runCatching { JSONObject(file.readText()) }.getOrNull()
            }
            ?: emptyList()
    }

    fun remove(context: Context, ids: Collection<String>) {
        val dir = dir(context)
        ids.forEach { id -> File(dir, "$id.json").delete() }
    }

    fun toBatchPayload(crashes: List<JSONObject>): JSONObject {
        val array = JSONArray()
        crashes.forEach { crash ->
            array.put(
                JSONObject()
                    .put("occurredAt", crash.optString("occurredAt"))
                    .put("exceptionClass", crash.optString("exceptionClass", "Unknown"))
                    .put("message", crash.optString("message"))
                    .put("stackTrace", crash.optString("stackTrace").takeIf { it.isNotBlank() })
                    .put("appVersion", crash.optString("appVersion").takeIf { it.isNotBlank() })
                    .put("osVersion", crash.optString("osVersion").takeIf { it.isNotBlank() })
            )
        }
        return JSONObject().put("crashes", array)
    }

    private fun dir(context: Context): File =
        File(context.applicationContext.filesDir, DIR_NAME)

    private fun trimOld(dir: File) {
        val files = dir.listFiles()
            ?.filter { it.isFile }
            ?.sortedBy { it.lastModified() }
            ?: return
        // With 23 files, excess is 3 and the three oldest by modification time are deleted; at 20
        // or fewer, nothing is removed.
        val excess = files.size - MAX_FILES
        if (excess > 0) {
            files.take(excess).forEach { it.delete() }
        }
    }
}
