/*
 * Tracks what has already been pushed to the map, so repeated render passes can skip unchanged
 * work. Each should… check is meant to be paired with its mark… call once the change has been
 * applied. Requesting a new base style clears every cached overlay value, so each overlay is
 * applied again on the new style. Until a base style has been requested, every update check
 * returns false.
 */
package com.galnenix.feature.map

internal class MapStyleRenderState {
    private var activeBaseStyle: MapStyleSignature? = null
    private var loadedAccessPointGeoJson: String? = null
    private var loadedUserLocationGeoJson: String? = null
    private var loadedSelectedAccessPointGeoJson: String? = null
    private var loadedSelectedAccessPulseHigh: Boolean? = null
    private var loadedConditionOverlayGeoJson: String? = null
    private var isAccessPointSelectionBound = false

    /**
     * Data-class equality: a change to styleUri or to any of the three GeoJSON strings triggers a
     * reload.
     */
    fun shouldLoadBaseStyle(signature: MapStyleSignature): Boolean = activeBaseStyle != signature

    fun markBaseStyleRequested(signature: MapStyleSignature) {
        activeBaseStyle = signature
        loadedAccessPointGeoJson = null
        loadedUserLocationGeoJson = null
        loadedSelectedAccessPointGeoJson = null
        loadedSelectedAccessPulseHigh = null
        loadedConditionOverlayGeoJson = null
    }

    fun shouldUpdateAccessPoint(accessPointGeoJson: String): Boolean =
        activeBaseStyle != null && loadedAccessPointGeoJson != accessPointGeoJson

    fun markAccessPointUpdated(accessPointGeoJson: String) {
        loadedAccessPointGeoJson = accessPointGeoJson
    }

    /**
     * Null is a valid location. Right after a style reset the cached value is also null, so a null
     * location returns false and nothing is pushed.
     */
    fun shouldUpdateUserLocation(userLocationGeoJson: String?): Boolean =
        activeBaseStyle != null && loadedUserLocationGeoJson != userLocationGeoJson

    fun markUserLocationUpdated(userLocationGeoJson: String?) {
        loadedUserLocationGeoJson = userLocationGeoJson
    }

    fun shouldUpdateSelectedAccessPoint(selectedAccessPointGeoJson: String): Boolean =
        activeBaseStyle != null && loadedSelectedAccessPointGeoJson != selectedAccessPointGeoJson

    fun markSelectedAccessPointUpdated(selectedAccessPointGeoJson: String) {
        loadedSelectedAccessPointGeoJson = selectedAccessPointGeoJson
    }

    /**
     * The cache is a nullable Boolean, so after a reset either true or false counts as a change.
     */
    fun shouldUpdateSelectedAccessPulse(pulseHigh: Boolean): Boolean =
        activeBaseStyle != null && loadedSelectedAccessPulseHigh != pulseHigh

    fun markSelectedAccessPulseUpdated(pulseHigh: Boolean) {
        loadedSelectedAccessPulseHigh = pulseHigh
    }

    fun shouldUpdateConditionOverlay(conditionOverlayGeoJson: String): Boolean =
        activeBaseStyle != null && loadedConditionOverlayGeoJson != conditionOverlayGeoJson

    fun markConditionOverlayUpdated(conditionOverlayGeoJson: String) {
        loadedConditionOverlayGeoJson = conditionOverlayGeoJson
    }

    /**
     * The bound flag is never cleared, not even by markBaseStyleRequested, so binding happens only
     * once per instance.
     */
    fun shouldBindAccessPointSelection(): Boolean = !isAccessPointSelectionBound

    fun markAccessPointSelectionBound() {
        isAccessPointSelectionBound = true
    }
}
