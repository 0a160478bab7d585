/*
 * Fixes the stacking order of the Kenai map's layers by id: the river, six condition overlays, the
 * fishing-spot and nearby-business markers, the access-point layers, the selected access-point
 * layers, and the user location. Each condition overlay spec names the entry before it as
 * aboveLayerId, starting from the river layer. orderedLayerIds joins every group in that same
 * order into a single list.
 */
package com.galnenix.feature.map

internal object KenaiMapLayerStack {
    /**
     * The first element anchors the first overlay spec, so this list must never be empty; first()
     * would throw while the object initializes.
     */
    val riverLayerIds = listOf("kenai-river-layer")

    /**
     * Condition overlay layer ids, in the same order as [conditionOverlayLayerSpecs].
     */
    val conditionOverlayLayerIds = listOf(
        "kenai-river-condition-stale-layer",
        "kenai-river-condition-uncertain-layer",
        "kenai-river-condition-caution-layer",
        "kenai-river-condition-favorable-layer",
        "kenai-river-condition-high-flow-layer",
        "kenai-river-condition-advisory-layer",
    )

    /**
     * Each spec names the previous one as aboveLayerId, chaining from the river layer. Inserting
     * or reordering an entry means updating the next spec's aboveLayerId and
     * conditionOverlayLayerIds together.
     */
    val conditionOverlayLayerSpecs: List<KenaiConditionOverlayLayerSpec> = listOf(
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-stale-layer",
            kind = KenaiRiverConditionOverlayKind.STALE_OR_NO_DATA,
            lineWidth = KenaiConditionOverlayStyles.lineWidth,
            aboveLayerId = riverLayerIds.first(),
        ),
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-uncertain-layer",
            kind = KenaiRiverConditionOverlayKind.UNCERTAIN_CONDITION_TINT,
            lineWidth = KenaiConditionOverlayStyles.lineWidth,
            aboveLayerId = "kenai-river-condition-stale-layer",
        ),
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-caution-layer",
            kind = KenaiRiverConditionOverlayKind.CAUTION_CONDITION_TINT,
            lineWidth = KenaiConditionOverlayStyles.lineWidth,
            aboveLayerId = "kenai-river-condition-uncertain-layer",
        ),
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-favorable-layer",
            kind = KenaiRiverConditionOverlayKind.FAVORABLE_STRETCH,
            lineWidth = KenaiConditionOverlayStyles.lineWidth,
            aboveLayerId = "kenai-river-condition-caution-layer",
        ),
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-high-flow-layer",
            kind = KenaiRiverConditionOverlayKind.HIGH_FLOW_CAUTION,
            lineWidth = KenaiConditionOverlayStyles.lineWidth,
            aboveLayerId = "kenai-river-condition-favorable-layer",
        ),
        KenaiConditionOverlayLayerSpec(
            layerId = "kenai-river-condition-advisory-layer",
            kind = KenaiRiverConditionOverlayKind.ADVISORY_EDGE_ACCENT,
            lineWidth = KenaiConditionOverlayStyles.edgeLineWidth,
            aboveLayerId = "kenai-river-condition-high-flow-layer",
        ),
    )

    /**
     * Both lists sit between the condition overlays and the access points in orderedLayerIds; the
     * nearby-business layer is hidden by default through
     * KenaiMapLayerVisibilityDefaults.showNearbyBusinesses.
     */
    val contextMarkerLayerIds = listOf(
        "kenai-fishing-spots-layer",
        "kenai-nearby-businesses-layer",
    )

    /**
     * Listed as halo, border and core, whose radii in KenaiMapLayerStyles are 12.5, 5.75 and 4.25,
     * so the widest circle comes first.
     */
    val accessPointLayerIds = listOf(
        "kenai-access-points-halo-layer",
        "kenai-access-points-border-layer",
        "kenai-access-points-layer",
    )

    /**
     * These follow the unselected access-point ids in orderedLayerIds, and their radii are 18, 7.5
     * and 6.
     */
    val selectedAccessPointLayerIds = listOf(
        "selected-kenai-access-point-halo-layer",
        "selected-kenai-access-point-border-layer",
        "selected-kenai-access-point-layer",
    )

    /**
     * The result holds 16 ids: 1 river, 6 overlays, 2 markers, 3 access point, 3 selected and the
     * user location. Every group must be declared above this line, because object properties
     * initialize from top to bottom.
     */
    val orderedLayerIds: List<String> =
        riverLayerIds + conditionOverlayLayerIds + contextMarkerLayerIds + accessPointLayerIds + selectedAccessPointLayerIds + "user-location-layer"
}
