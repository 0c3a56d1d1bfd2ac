package com.sysanex.diagnostics

import android.app.Application
import android.content.Context

/** Holds the application context for code that has no Context of its own. */
object DiagnosticsAppContext {
    @Volatile
    private var context: Context? = null

    fun install(app: Application) {
        context = app.applicationContext
    }

    fun getOrNull(): Context? = context
}
