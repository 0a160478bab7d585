/*
 * Holds the fixed style values for the Kenai map layers, grouped by river, access point, selected
 * access point, fishing spot and nearby business. Colors are hex strings, and opacities are
 * fractions between 0 and 1.
 */
package com.galnenix.feature.map

internal object KenaiMapLayerStyles {
    const val riverColor = "#3F8F95"
    const val riverOpacity = 0.58f
    const val riverWidth = 6f

    const val accessPointCircleRadius = 4.25f
    const val accessPointStrokeWidth = 1.25f
    const val accessPointStrokeColor = "#F7FAF8"
    const val accessPointContrastColor = "#0B1F20"
    const val accessPointHaloOpacity = 0.28f
    const val accessPointHaloCircleRadius = 12.5f
    const val accessPointHaloBlur = 0.48f
    /**
     * The glow values match the halo values (12.5, 0.28, 0.48), but they are separate constants,
     * so changing one set leaves the other unchanged.
     */
    const val accessPointGlowCircleRadius = 12.5f
    const val accessPointGlowOpacity = 0.28f
    /**
     * Both confidence opacities, 0.38 and 0.30, are higher than the base glow opacity of 0.28.
     */
    const val accessPointGlowHighConfidenceOpacity = 0.38f
    const val accessPointGlowLowConfidenceOpacity = 0.30f
    const val accessPointGlowBlur = 0.48f
    const val accessPointBorderCircleRadius = 5.75f
    const val accessPointBorderStrokeWidth = 1.25f
    const val accessPointCoreCircleRadius = 4.25f
    val accessPointGeometryKind = MapLayerGeometryKind.Circle

    const val selectedAccessPointCircleRadius = 6f
    const val selectedAccessPointStrokeWidth = 1.75f
    const val selectedAccessPointHaloOpacity = 0.62f
    const val selectedAccessPointHaloCircleRadius = 18f
    const val selectedAccessPointHaloBlur = 0.42f
    /**
     * The selected glow also matches its halo (18, 0.62, 0.42).
     */
    const val selectedAccessPointGlowCircleRadius = 18f
    const val selectedAccessPointGlowOpacity = 0.62f
    const val selectedAccessPointGlowBlur = 0.42f
    const val selectedAccessPointBorderCircleRadius = 7.5f
    const val selectedAccessPointBorderStrokeWidth = 1.75f
    const val selectedAccessPointCoreCircleRadius = 6f
    val selectedAccessPointGeometryKind = MapLayerGeometryKind.Circle

    const val fishingSpotColor = "#1F7A8C"
    const val fishingSpotOpacity = 0.64f
    const val fishingSpotCircleRadius = 5f
    const val fishingSpotStrokeWidth = 1.5f
    const val fishingSpotStrokeColor = "#E6F2F1"

    const val nearbyBusinessColor = "#B7791F"
    const val nearbyBusinessOpacity = 0.72f
    const val nearbyBusinessCircleRadius = 4.5f
    const val nearbyBusinessStrokeWidth = 1.25f
    const val nearbyBusinessStrokeColor = "#FFF7E6"

    /**
     * Active and selected points share an opacity of 0.96; dimmed points drop to 0.58.
     */
    const val activeAccessPointOpacity = 0.96f
    const val dimmedAccessPointOpacity = 0.58f
    const val selectedAccessPointOpacity = 0.96f
}
