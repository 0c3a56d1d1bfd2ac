/*
 * Holds a registration outcome; challengeId and expiresAt default to null when omitted.
 */
package com.sysanex.network.model

data class RegisterCustomerResult(
    val code: String,
    val username: String,
    val phoneVerificationRequired: Boolean,
    val challengeId: String? = null,
    val expiresAt: String? = null,
)
