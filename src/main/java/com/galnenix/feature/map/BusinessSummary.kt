/*
 * Immutable data for one business: its id and name, optional category, distance and address
 * fields, and required coordinates.
 */
package com.galnenix.feature.map

import androidx.compose.runtime.Immutable

@Immutable
data class BusinessSummary(
    val id: String,
    val name: String,
    val category: String?,
    val distanceMiles: Double?,
    val area: String?,
    val address: String?,
    val plusCode: String?,
    val latitude: Double,
    val longitude: Double,
)
