/*
 * Holds a phone verification result as immutable values: a code, a token and a username.
 */
package com.sysanex.network.model

data class PhoneVerifyResult(
    val code: String,
    val token: String,
    val username: String,
)
