/*
 * Holds one announcement's text, its type, an optional display window and an optional owning
 * company.
 */
package com.sysanex.network.model

data class AnnouncementItem(
    val id: String,
    val type: String,
    val typeLabel: String,
    val title: String,
    val message: String,
    val effectiveAt: String?,
    val displayFrom: String?,
    val displayUntil: String?,
    val companyId: String?,
    val companyName: String?,
)
