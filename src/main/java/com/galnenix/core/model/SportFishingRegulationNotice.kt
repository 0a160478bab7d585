/*
 * Holds one regulation notice from a named source. Its publication and effective dates may be
 * null, but retrievedAt is always present.
 */
package com.galnenix.core.model

import java.time.Instant
import java.time.LocalDate

data class SportFishingRegulationNotice(
    val id: String,
    val title: String,
    val summary: String,
    val type: RegulationNoticeType,
    val sourceName: String,
    val sourceUrl: String,
    val publishedAt: Instant?,
    val effectiveFrom: LocalDate?,
    val effectiveUntil: LocalDate?,
    val retrievedAt: Instant,
)
