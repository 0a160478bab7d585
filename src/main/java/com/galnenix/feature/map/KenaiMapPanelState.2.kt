package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone
import com.galnenix.core.model.RiverLocation

private fun MapStyleValidationResult.safePanelCopy(): String = "$statusLabel via $providerName."

/**
 * Always three rows in this fixed order; a missing field shows its fallback text instead of
 * dropping the row.
 */
private fun RiverLocation.toMapPanelDetailRows(): List<KenaiMapPanelDetailRow> = listOf(
    KenaiMapPanelDetailRow(
        label = "Type",
        value = accessType.valueOrFallback("Access point"),
    ),
    KenaiMapPanelDetailRow(
        label = "Facilities",
        value = facilities.valueOrFallback("Facilities not listed"),
    ),
    KenaiMapPanelDetailRow(
        label = "Notes",
        value = notes.valueOrFallback("Notes not listed"),
    ),
)

private fun MapResourceLoadState.safePanelCopy(): String = "$label. $detail"

/**
 * Expression `when`: a new tone fails compilation until it is mapped here.
 */
private fun MapResourceLoadState.toStatusTone(): KenaiStatusTone = when (tone) {
    MapResourceLoadTone.Ready -> KenaiStatusTone.Fresh
    MapResourceLoadTone.Loading -> KenaiStatusTone.Partial
    MapResourceLoadTone.Unavailable -> KenaiStatusTone.Stale
}

/**
 * Null, empty and whitespace-only values all yield the fallback, so no row shows a blank value.
 */
private fun String?.valueOrFallback(fallback: String): String =
    this?.takeIf { it.isNotBlank() } ?: fallback
