/*
 * Map modes, each with a display label; only Intelligence exists.
 */
package com.galnenix.feature.map

enum class KenaiMapMode(val label: String) {
    Intelligence("Intelligence"),
}
