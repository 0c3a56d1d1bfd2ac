/*
 * Holds the connection settings as immutable values: a hub URL, an access token and a list of
 * topic strings.
 */
package com.sysanex.network.model

data class MercureConfig(
    val hubUrl: String,
    val token: String,
    val topics: List<String>,
)
