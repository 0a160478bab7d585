/*
 * A labelled fact with an optional icon and a priority that defaults to zero.
 */
package com.galnenix.feature.map

data class QuickFact(
    val label: String,
    val icon: String? = null,
    val priority: Int = 0
)
