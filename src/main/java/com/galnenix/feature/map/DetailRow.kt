package com.galnenix.feature.map

/**
 * One labelled value in the access-point preview and detail sheet.
 */
data class DetailRow(
    val label: String,
    val value: String,
)
