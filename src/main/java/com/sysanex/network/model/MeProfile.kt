/*
 * Holds a user profile as immutable values: phone and preferredLocale default to empty strings,
 * and userId and companyId may be null.
 */
package com.sysanex.network.model

data class MeProfile(
    val username: String,
    val role: String,
    val email: String,
    val phone: String = "",
    val fullName: String,
    val userId: String?,
    val companyId: String?,
    val preferredLocale: String = "",
)
