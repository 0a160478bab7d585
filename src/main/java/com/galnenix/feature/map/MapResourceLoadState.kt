/*
 * Status text, tone and placeholder flag for map resources, built from a MapStyleValidationResult
 * by three factories for the loading, ready and failed stages.
 */
package com.galnenix.feature.map

internal data class MapResourceLoadState(
    val label: String,
    val detail: String,
    val tone: MapResourceLoadTone,
    val showPlaceholder: Boolean,
) {
    /**
     * Only initial sets showPlaceholder to true; ready and failed both clear it.
     */
    companion object {
        fun initial(validation: MapStyleValidationResult): MapResourceLoadState = MapResourceLoadState(
            label = "Map resources loading",
            detail = "Loading ${validation.providerName}. Fallback panel remains available while tiles initialize.",
            tone = MapResourceLoadTone.Loading,
            showPlaceholder = true,
        )

        fun ready(validation: MapStyleValidationResult): MapResourceLoadState = MapResourceLoadState(
            label = "Map resources ready",
            detail = "${validation.providerName} rendered. Confirm attribution remains visible before release.",
            tone = MapResourceLoadTone.Ready,
            showPlaceholder = false,
        )

        /**
         * The detail joins statusLabel and providerName: an unmatched URI yields "Unsupported map
         * style via Unknown map style. Fallback panel…".
         */
        fun failed(
            validation: MapStyleValidationResult,
            errorMessage: String?,
        ): MapResourceLoadState = MapResourceLoadState(
            label = "Map resources unavailable",
            detail = "${validation.statusLabel} via ${validation.providerName}. " +
                "Fallback panel remains available; retry with a valid local key or network before release.",
            tone = MapResourceLoadTone.Unavailable,
            showPlaceholder = false,
        )
    }
}
