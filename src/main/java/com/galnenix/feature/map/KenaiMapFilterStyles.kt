/*
 * Holds scale and opacity constants for four filter emphasis levels, from emphasized, the largest
 * and most opaque, down to quiet.
 */
package com.galnenix.feature.map

object KenaiMapFilterStyles {
    const val emphasizedScale = 1.18f
    const val normalScale = 1f
    const val cautionScale = 1.12f
    const val quietScale = 0.78f
    const val emphasizedOpacity = 0.98f
    const val normalOpacity = 0.96f
    const val cautionOpacity = 0.92f
    const val quietOpacity = 0.38f
}
