/*
 * Holds the five preformatted display strings for one row of the condition change timeline.
 */
package com.galnenix.feature.conditions

data class ConditionTimelinePreviewItemState(
	val timeLabel: String,
	val scoreLabel: String,
	val statusLabel: String,
	val summary: String,
	val supportingCopy: String,
)
