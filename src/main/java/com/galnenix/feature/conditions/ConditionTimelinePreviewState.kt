package com.galnenix.feature.conditions

import com.galnenix.core.model.ConditionChangeHistoryEntry

data class ConditionTimelinePreviewState(
	val shouldShow: Boolean,
	val title: String,
	val contextLabel: String,
	val cautionCopy: String,
	val items: List<ConditionTimelinePreviewItemState>,
) {
	companion object {
		/**
		 * Shared instance returned whenever there is no history.
		 */
		val hidden =
			ConditionTimelinePreviewState(
				shouldShow = false,
				title = "Recent condition changes",
				contextLabel = "No recorded history yet",
				cautionCopy = "Condition history appears after engine refreshes record a meaningful change.",
				items = emptyList(),
			)

		fun from(
			entries: List<ConditionChangeHistoryEntry>,
			selectedAccessName: String?,
		): ConditionTimelinePreviewState {
			if (entries.isEmpty()) return hidden

			// Items keep the order of entries. A null selectedAccessName falls back to the broad
			// river label.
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
