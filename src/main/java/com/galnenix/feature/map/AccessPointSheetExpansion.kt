/*
 * Three sheet expansion levels, declared in order Collapsed, Half, Full.
 */
package com.galnenix.feature.map

internal enum class AccessPointSheetExpansion {
    Collapsed,
    Half,
    Full,
}
