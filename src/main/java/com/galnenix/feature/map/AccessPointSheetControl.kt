/*
 * Describes one sheet button: its label, plus a target expansion or a close flag.
 */
package com.galnenix.feature.map

internal data class AccessPointSheetControl(
    val label: String,
    val target: AccessPointSheetExpansion? = null,
    val closesSheet: Boolean = false,
)
