/*
 * Builds the recent condition changes preview from saved history entries. from returns the shared
 * hidden state when there are no entries. Otherwise it maps each entry, in the order given, to a
 * row through toPreviewItemState. That step formats timestamps with one shared UTC formatter and
 * turns underscore-separated names into capitalized labels.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.model.ConditionChangeHistoryEntry
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

data class ConditionTimelinePreviewState(
	val shouldShow: Boolean,
	val title: String,
	val contextLabel: String,
	val cautionCopy: String,
	val items: List<ConditionTimelinePreviewItemState>,
) {
	companion object {
		/**
		 * This is a shared instance with shouldShow false and no items, returned whenever there is
		 * no history to render.
		 */
		val hidden =
			ConditionTimelinePreviewState(
				shouldShow = false,
				title = "Recent condition changes",
				contextLabel = "No recorded history yet",
				cautionCopy = "Condition history appears after engine refreshes record a meaningful change.",
				items = emptyList(),
			)

		/**
		 * Entries are neither sorted nor truncated here, so the caller decides row order and
		 * count.
		 */
		fun from(
			entries: List<ConditionChangeHistoryEntry>,
			selectedAccessName: String?,
		): ConditionTimelinePreviewState {
			if (entries.isEmpty()) return hidden

			return ConditionTimelinePreviewState(
				shouldShow = true,
				title = "Recent condition changes",
				contextLabel = selectedAccessName?.let { "$it recorded history" }
					?: "Broad Kenai River recorded history",
				cautionCopy = "Only saved changes from engine refreshes. Verify current public sources before making field decisions.",
				items = entries.map { it.toPreviewItemState() },
			)
		}
	}
}

/**
 * A fixed US locale and UTC zone keep labels the same regardless of device language or time zone.
 */
private val timelineTimeFormatter =
	DateTimeFormatter
		.ofPattern("MMM d, HH:mm 'UTC'", Locale.US)
		.withZone(ZoneOffset.UTC)

/**
 * generatedAt becomes the row time, while retrievedAt appears only in the supporting copy.
 */
internal fun ConditionChangeHistoryEntry.toPreviewItemState(): ConditionTimelinePreviewItemState =
	ConditionTimelinePreviewItemState(
		timeLabel = timelineTimeFormatter.format(generatedAt),
		scoreLabel = score.toString(),
		statusLabel = status.displayLabel(),
		summary = summary,
		supportingCopy = buildSupportingCopy(),
	)

/**
 * Joins three parts with a middle dot. For example, a band of VERY_HIGH gives "Very High
 * confidence" as the first part.
 */
private fun ConditionChangeHistoryEntry.buildSupportingCopy(): String =
	listOf(
		"${confidenceBand.displayLabel()} confidence",
		"${reportStatus.displayLabel()} report",
		"Retrieved ${timelineTimeFormatter.format(retrievedAt)}",
	).joinToString(" · ")

// Turns an UPPER_SNAKE_CASE value into space-separated capitalized words.
private fun String.displayLabel(): String =
	lowercase(Locale.US)
		.split("_")
		.filter { it.isNotBlank() }
		.joinToString(" ") { word -> word.replaceFirstChar { it.uppercase(Locale.US) } }
