/*
 * Shared string identifiers for the map's sources and layers, so the code that adds a source or
 * layer and the code that later updates or queries it refer to the same id. Sources hold the data
 * (river, access points, selected access point, user location, condition overlays, fishing spots,
 * nearby businesses), and the layers draw it.
 */
package com.galnenix.feature.map

internal object MapLayerIds {
    const val riverSource = "kenai-river"
    const val riverLayer = "kenai-river-layer"
    const val accessPointSource = "kenai-access-points"
    const val accessPointBorderLayer = "kenai-access-points-border-layer"
    const val accessPointHaloLayer = "kenai-access-points-halo-layer"
    /**
     * Alias of the halo id, so both names point at one layer; a separate glow layer would need its
     * own string.
     */
    const val accessPointGlowLayer = accessPointHaloLayer
    const val accessPointLayer = "kenai-access-points-layer"
    /**
     * A plain val because a list cannot be const; the glow alias is not listed on its own because
     * it is the same string as the halo id.
     */
    val selectableLayerIds = listOf(accessPointLayer, accessPointBorderLayer, accessPointHaloLayer)
    const val selectedAccessPointSource = "selected-kenai-access-point"
    const val selectedAccessPointHaloLayer = "selected-kenai-access-point-halo-layer"
    /**
     * Alias of the selected halo id, in the same way as accessPointGlowLayer.
     */
    const val selectedAccessPointGlowLayer = selectedAccessPointHaloLayer
    const val selectedAccessPointBorderLayer = "selected-kenai-access-point-border-layer"
    const val selectedAccessPointLayer = "selected-kenai-access-point-layer"
    const val userLocationSource = "user-location"
    const val userLocationLayer = "user-location-layer"
    const val conditionOverlaySource = "kenai-river-condition-overlays"
    const val conditionOverlayHighFlowLayer = "kenai-river-condition-high-flow-layer"
    const val conditionOverlayStaleLayer = "kenai-river-condition-stale-layer"
    const val conditionOverlayUncertainLayer = "kenai-river-condition-uncertain-layer"
    const val conditionOverlayAdvisoryLayer = "kenai-river-condition-advisory-layer"
    const val conditionOverlayCautionLayer = "kenai-river-condition-caution-layer"
    const val conditionOverlayFavorableLayer = "kenai-river-condition-favorable-layer"

    const val fishingSpotSource = "kenai-fishing-spots"
    const val fishingSpotLayer = "kenai-fishing-spots-layer"
    const val nearbyBusinessSource = "kenai-nearby-businesses"
    const val nearbyBusinessLayer = "kenai-nearby-businesses-layer"
}
