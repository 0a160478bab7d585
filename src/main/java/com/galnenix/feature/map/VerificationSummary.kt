/*
 * Turns a location's raw verification fields into display text. Confidence, source, support and
 * notes are each passed through cleanOrNull, and a label and a matching message are derived from
 * the confidence.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.KenaiLocation

data class VerificationSummary(
    val confidence: String?,
    val displayLabel: String,
    val source: String?,
    val support: String?,
    val verificationNotes: String?,
    val message: String,
) {
    companion object {
        fun from(location: KenaiLocation): VerificationSummary {
            // The label is taken from the raw confidence, so it is produced even when the cleaned
            // confidence is null.
            val label = location.confidence.confidenceDisplayLabel()
            val confidence = location.confidence.cleanOrNull()
            // Falls back to the source URL when the source text cleans to null.
            val source = location.source.cleanOrNull() ?: location.sourceUrl.cleanOrNull()
            val support = location.support.cleanOrNull()
            val verificationNotes = location.verificationNotes.cleanOrNull()
            // Matches on the derived label, not the raw confidence. Any label other than the three
            // listed gets the field-check warning.
            val statusMessage = when (label) {
                "Verified" -> "Coordinates and access details are high confidence."
                "Mostly verified" -> "This inventory item is mostly verified, but details can change in the field."
                "Inventory item" -> "This item appears in the inventory, but verification level was not listed."
                else -> "This location appears in the inventory, but exact public access details should be field-checked before relying on boundaries or facilities."
            }
            return VerificationSummary(
                confidence = confidence,
                displayLabel = label,
                source = source,
                support = support,
                verificationNotes = verificationNotes,
                message = statusMessage,
            )
        }
    }
}
