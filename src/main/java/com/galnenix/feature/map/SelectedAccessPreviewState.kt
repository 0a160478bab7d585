/*
 * Builds the compact preview for a selected access point from its menu state. It combines the
 * grade, an optional score, the preview metrics and the color key with a label for the watch
 * toggle.
 */
package com.galnenix.feature.map

import com.galnenix.core.model.FishingQualityColorKey

data class SelectedAccessPreviewState(
    val name: String,
    val gradeLabel: String,
    val updatedTimeLabel: String?,
    val metrics: List<DetailRow>,
    val colorKey: FishingQualityColorKey,
    val watchActionLabel: String,
) {
    companion object {
        fun from(
            state: AccessPointMenuState,
            isWatched: Boolean = false,
        ): SelectedAccessPreviewState {
            val quality = state.fishingQualityRating
            // With a score of 72, the label reads the grade's display label, a middle dot, then
            // 72/100. Without a score, only the grade label appears.
            val gradeLabel = if (quality.score != null) {
                "${quality.grade.displayLabel()} \u00B7 ${quality.score}/100"
            } else {
                quality.grade.displayLabel()
            }
            return SelectedAccessPreviewState(
                name = state.accessPoint.name,
                gradeLabel = gradeLabel,
                updatedTimeLabel = null,
                metrics = state.previewMetrics(),
                colorKey = quality.colorKey,
                watchActionLabel = if (isWatched) "Watching" else "Watch",
            )
        }
    }
}
