/*
 * Covers the map rules that need no map view. These are access-point selection, style URI
 * validation with key redaction, the one-time fallback to a keyless style, marker glow from
 * ratings and recommendations, and marker emphasis for each filter. Each rule is called directly
 * and its output compared; the glow case parses back the GeoJSON text the map would receive. The
 * expected values show how rating confidence and recommendation state feed marker properties, and
 * how a filter that needs engine data falls back without a report.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityColorKey
import com.galnenix.core.model.FishingQualityGrade
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.FishingRecommendation
import com.galnenix.core.model.FishingRecommendationConfidence
import com.galnenix.core.model.FishingRecommendationState
import com.galnenix.core.model.GeoPoint
import com.galnenix.core.model.RatingConfidence
import com.galnenix.core.model.RiverLocation
import com.galnenix.core.model.RiverLocationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.maplibre.geojson.FeatureCollection

class KenaiMapRulesTest {
    @Test
    fun selectionReportsChangeOnlyForANewAccessPointButAlwaysRecenters() {
        val first = KenaiMapSelectionState(selectedAccessPointId = null).selectAccessPoint("AP011")
        assertEquals(KenaiMapSelectionResult("AP011", "AP011", changed = true), first)
        // Selecting the current point again still returns the id to recenter on, but with changed
        // false, so callers can recenter without treating it as a new selection.
        val again = KenaiMapSelectionState(selectedAccessPointId = "AP011").selectAccessPoint("AP011")
        assertEquals(KenaiMapSelectionResult("AP011", "AP011", changed = false), again)
    }

    @Test
    fun styleValidationRedactsKeysAndFallbackSwitchesOnlyOnce() {
        val mapTiler = MapStyleValidation.validate(KenaiMapStyleConfig.styleUri("secret+key"))
        assertEquals(MapStyleOperationalStatus.PRODUCTION_CANDIDATE, mapTiler.status)
        assertTrue(mapTiler.isProductionCandidate && mapTiler.requiresSecret)
        // The key in the query becomes REDACTED, and a key containing a plus sign is replaced
        // whole, so the redacted URI holds no part of it.
        assertEquals("https://api.maptiler.com/maps/MAPTILER_MAP_ID_PLACEHOLDER/style.json?key=REDACTED", mapTiler.redactedUri)

        val unknown = MapStyleValidation.validate("https://tiles.example.org/style.json?api_key=abc&x=1")
        assertEquals(MapStyleOperationalStatus.UNSUPPORTED, unknown.status)
        // An unknown host is UNSUPPORTED. Its api_key parameter is still redacted, while other
        // parameters such as x=1 stay unchanged.
        assertEquals("https://tiles.example.org/style.json?api_key=REDACTED&x=1", unknown.redactedUri)
        assertTrue(unknown.requiresSecret && !unknown.isProductionCandidate)

        // A blank key already gives the keyless style, which validates as the prototype fallback.
        assertEquals(
            MapStyleOperationalStatus.PROTOTYPE_FALLBACK,
            MapStyleValidation.validate(KenaiMapStyleConfig.defaultStyleUri).status,
        )
        val fallback = MapStyleFallbackState(KenaiMapStyleConfig.styleUri("secret"))
        // The first failure switches to the keyless style and returns true. A second failure
        // returns false and leaves the style as it is, so the fallback happens at most once.
        assertTrue(fallback.activateNoKeyFallbackAfterFailure())
        assertEquals(KenaiMapStyleConfig.noKeyFallbackStyleUri, fallback.activeStyleUri)
        assertFalse(fallback.activateNoKeyFallbackAfterFailure())
    }

    @Test
    fun markerGlowFollowsRecommendationUnlessRatingConfidenceIsLow() {
        fun recommendation(state: FishingRecommendationState, confidence: FishingRecommendationConfidence) =
            MapAccessPointRecommendation.from(FishingRecommendation(state, confidence, "summary", emptyList(), "Fresh", emptyList(), false))
        fun rating(confidence: RatingConfidence) =
            FishingQualityRating(82, FishingQualityGrade.GOOD, confidence, FishingQualityColorKey.GOOD_YELLOW_GREEN, "", emptyList())
        // All four points share one coordinate; only their ids, ratings and recommendations
        // differ.
        val points = listOf("A", "B", "C", "D").map { id ->
            RiverLocation(id = id, name = id, coordinate = GeoPoint(60.5, -151.0), type = RiverLocationType.ACCESS_POINT)
        }
        // D has no rating, so its glow depends on its recommendation alone.
        val geoJson = points.toMapAccessPointGeoJson(
            ratingsByAccessPointId = mapOf(
                "A" to rating(RatingConfidence.HIGH),
                "B" to rating(RatingConfidence.HIGH),
                "C" to rating(RatingConfidence.LOW),
            ),
            recommendationsByAccessPointId = mapOf(
                "A" to recommendation(FishingRecommendationState.FAVORABLE, FishingRecommendationConfidence.HIGH),
                "B" to recommendation(FishingRecommendationState.NEUTRAL, FishingRecommendationConfidence.HIGH),
                "C" to recommendation(FishingRecommendationState.FAVORABLE, FishingRecommendationConfidence.HIGH),
                "D" to recommendation(FishingRecommendationState.UNCERTAIN, FishingRecommendationConfidence.LOW),
            ),
        )
        val glowById = FeatureCollection.fromJson(geoJson).features().orEmpty().associate { feature ->
            feature.getStringProperty("id") to feature.getNumberProperty("fishing_quality_glow_opacity").toFloat()
        }
        // A is favorable with a HIGH rating and gets the strongest glow, 0.38. B is neutral and
        // gets 0.28. C is favorable but has a LOW rating confidence, which drops it to 0.30, the
        // same as the unrated and uncertain D. Low rating confidence therefore overrides even a
        // favorable recommendation.
        assertEquals(mapOf("A" to 0.38f, "B" to 0.28f, "C" to 0.30f, "D" to 0.30f), glowById)
    }

    @Test
    fun bestConditionsFilterEmphasizesConfidentGoodRatingsAndQuietsTheRest() {
        val ratings = mapOf(
            "good" to FishingQualityRating(82, FishingQualityGrade.GOOD, RatingConfidence.HIGH, FishingQualityColorKey.GOOD_YELLOW_GREEN, "", emptyList()),
            "unsure" to FishingQualityRating(90, FishingQualityGrade.EXCELLENT, RatingConfidence.LOW, FishingQualityColorKey.EXCELLENT_GREEN, "", emptyList()),
            "closed" to FishingQualityRating(10, FishingQualityGrade.VERY_POOR, RatingConfidence.HIGH, FishingQualityColorKey.VERY_POOR_RED, "", emptyList(), listOf("Closure")),
        )
        val best = KenaiMapIntelligenceControlsState.from(KenaiMapFilter.BestConditions, report = null, ratingsByAccessPointId = ratings)
        assertEquals(KenaiMapFilter.BestConditions, best.activeFilter)
        // Under BestConditions the confident GOOD rating is enlarged to 1.18. The low-confidence
        // EXCELLENT rating gets a label explaining its confidence instead.
        assertEquals(1.18f, best.markerStateFor("good").scale)
        assertEquals("Low-confidence condition rating.", best.markerStateFor("unsure").accessibilityLabel)
        // The closed point, with score 10 and a closure, is quieted to 0.78 under this filter.
        assertEquals(0.78f, best.markerStateFor("closed").scale)

        // The all-points view keeps closures visible and falls back to the default for other ids.
        val all = KenaiMapIntelligenceControlsState.from(KenaiMapFilter.AllAccessPoints, report = null, ratingsByAccessPointId = ratings)
        // Under AllAccessPoints the same closed point is scaled up to 1.12, so closures stand out
        // rather than fade.
        assertEquals(1.12f, all.markerStateFor("closed").scale)
        assertEquals(KenaiMapMarkerFilterState.default, all.markerStateFor("unrated"))

        // Without engine data an engine-only filter falls back to all access points.
        val open = KenaiMapIntelligenceControlsState.from(KenaiMapFilter.OpenAccessOnly, report = null, ratingsByAccessPointId = ratings)
        // requestedFilter keeps what was asked for, while activeFilter shows what is actually
        // applied.
        assertEquals(KenaiMapFilter.OpenAccessOnly, open.requestedFilter)
        assertEquals(KenaiMapFilter.AllAccessPoints, open.activeFilter)
    }
}
