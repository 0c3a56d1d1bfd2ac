/*
 * Company entry; only id and name are required, and the other fields default to empty or zero.
 */
package com.sysanex.network.model

data class CompanyOption(
    val id: String,
    val name: String,
    val address: String = "",
    val routeCount: Int = 0,
    val contact: String = "",
    val about: String = "",
)
