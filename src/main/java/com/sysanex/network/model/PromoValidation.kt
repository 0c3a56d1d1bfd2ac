/*
 * Holds a promo check result as immutable values: both discount fields may be null, and
 * segmentFareCents defaults to null.
 */
package com.sysanex.network.model

data class PromoValidation(
    val code: String,
    val discountPercent: Int?,
    val discountCents: Int?,
    val segmentFareCents: Int? = null,
)
