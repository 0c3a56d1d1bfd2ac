/*
 * Pairs one company with its list of route rows.
 */
package com.sysanex.network.model

data class CompanyDetailPage(
    val company: CompanyOption,
    val routes: List<CompanyRouteRow>
)
