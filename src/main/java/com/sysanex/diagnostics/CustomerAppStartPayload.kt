/*
 * Holds one customer_app_start event and flattens it into a JSONObject for the backend. toJson
 * writes the device fields twice: as flat top-level keys and again inside a nested diagnostics
 * object. It writes the metrics twice as well, once as a nested object and once as top-level keys.
 * A reader of either layout therefore finds the same values.
 */
package com.sysanex.diagnostics

import org.json.JSONObject

/**
 * Passenger customer_app_start telemetry (top-level fields + mobile diagnostics blocks).
 */
data class CustomerAppStartPayload(
  val action: String = ACTION,
  val loggedIn: Boolean,
  val appName: String,
  val appVersion: String,
  val source: String,
  val deviceId: String,
  val diagnostics: DeviceDiagnosticsSnapshot,
  val metrics: InstallMetricsSnapshot,
) {
  /**
   * The top-level "locale" takes diagnostics.language. The top-level "screen" is a string such as
   * "1080x2400", while the nested screen is an object with widthPx, heightPx and densityDpi. Only
   * the nested block carries brand and sdkInt.
   */
  fun toJson(): JSONObject =
    JSONObject()
      .put("action", action)
      .put("loggedIn", loggedIn)
      .put("appName", appName)
      .put("source", source)
      .put("deviceId", deviceId)
      .put("manufacturer", diagnostics.manufacturer)
      .put("model", diagnostics.model)
      .put("osName", diagnostics.osName)
      .put("osVersion", diagnostics.osVersion)
      .put("appVersion", appVersion)
      .put("locale", diagnostics.language)
      .put("screen", "${diagnostics.screenWidthPx}x${diagnostics.screenHeightPx}")
      .put(
        "diagnostics",
        JSONObject()
          .put("manufacturer", diagnostics.manufacturer)
          .put("brand", diagnostics.brand)
          .put("model", diagnostics.model)
          .put(
            "screen",
            JSONObject()
              .put("widthPx", diagnostics.screenWidthPx)
              .put("heightPx", diagnostics.screenHeightPx)
              .put("densityDpi", diagnostics.densityDpi),
          )
          .put("language", diagnostics.language)
          .put("osName", diagnostics.osName)
          .put("osVersion", diagnostics.osVersion)
          .put("sdkInt", diagnostics.sdkInt),
      )
      .put("metrics", metrics.toJson())
      // Top-level copies of the metrics values (in addition to nested metrics).
      .put("bytesSent", metrics.bytesSent)
      .put("bytesReceived", metrics.bytesReceived)
      .put("errorCount", metrics.errorCount)
      .put("launchCount", metrics.launchCount)
      .put("storageUsedBytes", metrics.storageUsedBytes)
      .put("storageFreeBytes", metrics.storageFreeBytes)

  companion object {
    // The default for action, so callers normally leave it out.
    const val ACTION = "customer_app_start"
    const val DEFAULT_SOURCE = "mobile-customer"
    const val DEFAULT_APP_NAME = "sysaNex Passenger"
  }
}
