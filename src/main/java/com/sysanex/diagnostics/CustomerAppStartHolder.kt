/*
 * Keeps the latest published app-start payload in a volatile field that only publish and
 * clearForTests write.
 */
package com.sysanex.diagnostics

/**
 * Latest passenger app-start telemetry.
 */
object CustomerAppStartHolder {
 @Volatile
 var last: CustomerAppStartPayload? = null
  private set

 fun publish(payload: CustomerAppStartPayload) {
  last = payload
 }

 fun clearForTests() {
  last = null
 }
}
