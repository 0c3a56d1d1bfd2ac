/*
 * Holds a phone resend result as immutable values: a code, a challenge id, an expiry string and a
 * retry delay in seconds.
 */
package com.sysanex.network.model

data class PhoneResendResult(
    val code: String,
    val challengeId: String,
    val expiresAt: String,
    val retryAfterSeconds: Int,
)
