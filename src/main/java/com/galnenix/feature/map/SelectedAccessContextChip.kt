/*
 * A short labelled chip whose tone defaults to Partial when omitted.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone

data class SelectedAccessContextChip(
    val label: String,
    val tone: KenaiStatusTone = KenaiStatusTone.Partial,
)
