package com.galnenix.feature.conditions

/**
 * Splits on underscores and capitalises each part, so "NOT_LIVE" becomes "Not Live"; lowercase()
 * is locale-invariant.
 */
fun Enum<*>.displayName(): String = name.lowercase().split("_").joinToString(" ") { part ->
    part.replaceFirstChar { it.uppercase() }
}
