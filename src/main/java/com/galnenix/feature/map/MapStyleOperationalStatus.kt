/*
 * Classification of a style URI, as returned by MapStyleValidation.validate.
 */
package com.galnenix.feature.map

enum class MapStyleOperationalStatus {
    PRODUCTION_CANDIDATE,
    PROTOTYPE_FALLBACK,
    DEMO_FALLBACK,
    UNSUPPORTED,
}
