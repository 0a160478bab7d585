/*
 * Builds the fishing summary for an access point. The access point's own text is preferred, and
 * gaps are filled from an optional related mention location.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.KenaiLocation

data class FishingSummary(
    val species: String?,
    val notes: String?,
    val seasonNotes: String?,
    val relatedMentionName: String?,
    val confidence: String?,
) {
    companion object {
        fun from(accessPoint: KenaiLocation, mention: KenaiLocation?): FishingSummary? {
            // The access point's species wins, and the mention's species is used only when that
            // yields null.
            val species = accessPoint.species.cleanOrNull() ?: mention?.species.cleanOrNull()
            // The mention's notes are skipped when they repeat the access point's notes.
            val notes = listOfNotNull(
                accessPoint.notes.cleanOrNull(),
                mention?.whyItMatters.cleanOrNull(),
                mention?.notes.cleanOrNull()?.takeIf { it != accessPoint.notes.cleanOrNull() },
            ).joinToString(" ").ifBlank { null }
            // Season notes come only from the mention.
            val seasonNotes = mention?.seasonNotes.cleanOrNull()
            // A summary is still returned when a mention exists but all its text is empty, so its
            // name and confidence can show.
            if (species == null && notes == null && seasonNotes == null && mention == null) return null
            return FishingSummary(
                species = species,
                notes = notes,
                seasonNotes = seasonNotes,
                relatedMentionName = mention?.name,
                confidence = mention?.confidence,
            )
        }
    }
}
