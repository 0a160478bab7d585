/*
 * Kinds of river condition overlay, ranging from clarity and flow tints to advisory accents and
 * stale or missing data.
 */
package com.galnenix.feature.map

enum class KenaiRiverConditionOverlayKind {
    CLARITY_VISIBILITY_TINT,
    HIGH_FLOW_CAUTION,
    FAVORABLE_STRETCH,
    ADVISORY_EDGE_ACCENT,
    UNCERTAIN_CONDITION_TINT,
    CAUTION_CONDITION_TINT,
    STALE_OR_NO_DATA
}
