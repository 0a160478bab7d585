package com.galnenix.feature.map

/** Redacted UI-facing validation summary for a configured style URI. */
data class MapStyleValidationResult(
    val providerName: String,
    val isProductionCandidate: Boolean,
    val requiresSecret: Boolean,
    val redactedUri: String,
    val status: MapStyleOperationalStatus,
    val statusLabel: String,
)
