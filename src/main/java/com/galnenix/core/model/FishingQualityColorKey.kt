/*
 * Color keys for fishing quality, running from excellent green to very poor red, plus unknown
 * gray.
 */
package com.galnenix.core.model

enum class FishingQualityColorKey {
    EXCELLENT_GREEN,
    GOOD_YELLOW_GREEN,
    FAIR_YELLOW,
    POOR_ORANGE,
    VERY_POOR_RED,
    UNKNOWN_GRAY,
}
