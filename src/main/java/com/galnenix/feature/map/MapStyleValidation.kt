/*
 * Sorts a style URI into a MapStyleValidationResult. Two exact URIs map to the prototype and demo
 * fallback statuses. A style.json URL that matches the hosted pattern is the production candidate
 * and needs a secret. Anything else is unsupported. Key query values are redacted in the last two
 * cases, while exact matches are returned unchanged.
 */
package com.galnenix.feature.map

import kotlin.text.Regex

object MapStyleValidation {
    /**
     * Group 1 keeps the ? or & and any parameter name ending in key= (case-insensitive); the value
     * runs to the next &. For example, "?api_key=abc&x=1" becomes "?api_key=REDACTED&x=1".
     */
    private val keyQueryParameterPattern = Regex("(?i)([?&][^=]*key=)[^&]+")
    /**
     * matches requires the whole string: https, one map id segment, style.json and an optional
     * query.
     */
    private val maptilerStylePattern = Regex("""^https://api\.maptiler\.com/maps/[^/?]+/style\.json(?:\?.*)?$""")

    fun validate(styleUri: String): MapStyleValidationResult {
        return when {
            styleUri == "https://tiles.openfreemap.org/styles/liberty" -> MapStyleValidationResult(
                providerName = "OpenFreeMap",
                isProductionCandidate = false,
                requiresSecret = false,
                redactedUri = styleUri,
                status = MapStyleOperationalStatus.PROTOTYPE_FALLBACK,
                statusLabel = "Prototype map fallback active",
            )
            styleUri == "https://demotiles.maplibre.org/style.json" -> MapStyleValidationResult(
                providerName = "MapLibre demo tiles",
                isProductionCandidate = false,
                requiresSecret = false,
                redactedUri = styleUri,
                status = MapStyleOperationalStatus.DEMO_FALLBACK,
                statusLabel = "Demo map fallback active",
            )
            maptilerStylePattern.matches(styleUri) -> MapStyleValidationResult(
                providerName = "MapTiler",
                isProductionCandidate = true,
                requiresSecret = true,
                redactedUri = styleUri.redactSecretQueryParameters(),
                status = MapStyleOperationalStatus.PRODUCTION_CANDIDATE,
                statusLabel = "Production map candidate active",
            )
            else -> MapStyleValidationResult(
                providerName = "Unknown map style",
                isProductionCandidate = false,
                requiresSecret = styleUri.contains("key=", ignoreCase = true),
                redactedUri = styleUri.redactSecretQueryParameters(),
                status = MapStyleOperationalStatus.UNSUPPORTED,
                statusLabel = "Unsupported map style",
            )
        }
    }

    // Replaces the value of any "...key=" query parameter so secrets never reach the UI.
    private fun String.redactSecretQueryParameters(): String {
        // The lambda keeps group 1 and swaps only the value.
        return keyQueryParameterPattern.replace(this) { match ->
            "${match.groupValues[1]}REDACTED"
        }
    }
}
