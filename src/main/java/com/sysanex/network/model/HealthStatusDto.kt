package com.sysanex.network.model

/** Backend health: status, version and the backend build time, each blank when not reported. */
data class HealthStatusDto(
    val status: String,
    val version: String,
    val createdAt: String,
)
