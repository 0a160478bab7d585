package com.galnenix.core.network

import java.time.LocalDate

/**
 * Both dates are nullable, so a summary can exist without a published or an expiry date.
 */
data class AdfgEmergencyOrderSummary(
    val id: String,
    val title: String,
    val detailUrl: String,
    val publishedDate: LocalDate?,
    val expiresOn: LocalDate?,
    val action: String,
)
