/*
 * Lists the four styles an announcement badge can take.
 */
package com.sysanex.network.model

enum class AnnouncementBadgeVariant {
    Info,
    Warning,
    Danger,
    Neutral,
}
