/*
 * Holds a customer's API base URL, bearer token and profile; userId is nullable.
 */
package com.sysanex

data class CustomerSession(
    val apiBaseUrl: String,
    val bearerToken: String,
    val username: String,
    val role: String,
    val email: String,
    val fullName: String,
    val userId: String?,
)
