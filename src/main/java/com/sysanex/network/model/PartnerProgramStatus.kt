/*
 * Holds partner program state as immutable values: an enabled flag, an integer points balance and
 * a referral URL.
 */
package com.sysanex.network.model

data class PartnerProgramStatus(
    val enabled: Boolean,
    val pointsBalance: Int,
    val referralUrl: String,
)
