package com.galnenix.core.network

import java.time.LocalDate

/**
 * Both dates are nullable, so a summary can exist without a release or an effective date.
 */
data class AdfgEmergencyOrderSummary(
    val id: String,
    val name: String,
    val detailUrl: String,
    val releaseDate: LocalDate?,
    val effectiveDate: LocalDate?,
    val statusLabel: String,
)
