/*
 * Builds a DeviceDiagnosticsSnapshot from the Build constants, the current resources' display
 * metrics and the default locale. Any null Build string becomes an empty string, and osName is
 * always "Android".
 */
package com.sysanex.diagnostics

import android.content.Context
import android.os.Build
import java.util.Locale

object DeviceDiagnosticsCollector {
 fun collect(context: Context): DeviceDiagnosticsSnapshot {
  val metrics = context.resources.displayMetrics
  // A blank default-locale language falls back to "en".
  val language = Locale.getDefault().language.ifBlank { "en" }

  return DeviceDiagnosticsSnapshot(
   manufacturer = Build.MANUFACTURER ?: "",
   brand = Build.BRAND ?: "",
   model = Build.MODEL ?: "",
   screenWidthPx = metrics.widthPixels,
   screenHeightPx = metrics.heightPixels,
   densityDpi = metrics.densityDpi,
   language = language,
   osName = "Android",
   osVersion = Build.VERSION.RELEASE ?: "",
   sdkInt = Build.VERSION.SDK_INT,
  )
 }
}
