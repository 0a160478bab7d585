/*
 * Holds one legend entry as a label with its description text.
 */
package com.galnenix.feature.map

data class KenaiMapLegendRow(
    val label: String,
    val description: String,
)
