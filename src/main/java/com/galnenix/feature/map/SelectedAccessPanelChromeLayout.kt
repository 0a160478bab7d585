/*
 * Limits for the compact panel: maximum height in dp and maximum context chip count.
 */
package com.galnenix.feature.map

data class SelectedAccessPanelChromeLayout(
    val compactMaxHeightDp: Int,
    val compactContextChipLimit: Int,
)
