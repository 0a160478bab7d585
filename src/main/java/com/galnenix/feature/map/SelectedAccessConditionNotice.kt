/*
 * Holds one advisory notice, whose headline is computed from detail by advisoryHeadline() unless
 * passed explicitly.
 */
package com.galnenix.feature.map

import com.galnenix.KenaiStatusTone

data class SelectedAccessConditionNotice(
    val label: String,
    val detail: String,
    val tone: KenaiStatusTone,
    val headline: String = detail.advisoryHeadline(),
)
