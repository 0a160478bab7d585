/*
 * Builds a read-only preview of whether the user's local alert preference would fire under the
 * current trip readiness, freshness and confidence, and every resulting state's copy says no
 * notification is sent. The companion factory first checks that the preference exists and is
 * enabled, then that triggers are selected. It then tests each trigger with the private matches
 * extension, in evaluationSortOrder order. It maps the outcome to one of four fixed label sets,
 * which carry display strings and two flags for the UI.
 */
package com.galnenix.feature.locations

import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.data.ProAlertTrigger

data class AlertEvaluationPreviewState(
    val statusLabel: String,
    val watchingLabel: String,
    val matchedTriggerLabels: List<String>,
    val copy: String,
    val wouldMatchNow: Boolean,
    val isBestToCheckOnlyMatch: Boolean,
) {
    companion object {
        fun from(
            preference: ProAlertPreference?,
            readiness: TripReadiness,
            freshness: WatchedAccessFreshness,
            confidence: WatchedAccessConfidence,
        ): AlertEvaluationPreviewState {
            // A null preference and a disabled one give the same result, and their triggers are
            // never examined.
            if (preference == null || !preference.enabled) {
                return AlertEvaluationPreviewState(
                    statusLabel = "Preview off",
                    watchingLabel = "No active triggers",
                    matchedTriggerLabels = emptyList(),
                    copy = "Local alert evaluation is off. No notifications yet.",
                    wouldMatchNow = false,
                    isBestToCheckOnlyMatch = false,
                )
            }

            // Sorting fixes the display order of both the watching label and the matched labels as
            // BEST_TO_CHECK, DATA_STALE, USE_CAUTION, whatever order the preference holds them in.
            val triggers = preference.triggers.sortedBy { it.evaluationSortOrder }
            if (triggers.isEmpty()) {
                return AlertEvaluationPreviewState(
                    statusLabel = "Choose triggers",
                    watchingLabel = "No triggers selected",
                    matchedTriggerLabels = emptyList(),
                    copy = "Choose one or more local alert triggers to preview matches. No notifications yet.",
                    wouldMatchNow = false,
                    isBestToCheckOnlyMatch = false,
                )
            }

            // Each trigger is tested on its own, so several can match at once, and the filtered
            // list keeps the sorted order.
            val matchedTriggers = triggers.filter { trigger ->
                trigger.matches(
                    readiness = readiness,
                    freshness = freshness,
                    confidence = confidence,
                )
            }
            // joinToString uses its default ", " separator, so two triggers read as "Watching for
            // " followed by both display labels, comma-separated.
            val watchingLabel = "Watching for ${triggers.joinToString { it.displayLabel }}"
            return if (matchedTriggers.isEmpty()) {
                AlertEvaluationPreviewState(
                    statusLabel = "Watching for changes",
                    watchingLabel = watchingLabel,
                    matchedTriggerLabels = emptyList(),
                    copy = "No selected trigger matches current public-source conditions. No notifications yet.",
                    wouldMatchNow = false,
                    isBestToCheckOnlyMatch = false,
                )
            } else {
                // isBestToCheckOnlyMatch is true only when BEST_TO_CHECK is the sole match. For
                // example, BEST_TO_CHECK readiness with LOW confidence also matches USE_CAUTION,
                // so the flag is false.
                AlertEvaluationPreviewState(
                    statusLabel = "Would match now",
                    watchingLabel = watchingLabel,
                    matchedTriggerLabels = matchedTriggers.map { it.displayLabel },
                    copy = "This local preview would match now from current public-source conditions. No notifications yet.",
                    wouldMatchNow = true,
                    isBestToCheckOnlyMatch = matchedTriggers == listOf(ProAlertTrigger.BEST_TO_CHECK),
                )
            }
        }
    }
}

/**
 * The when is exhaustive over the enum with no else branch. A new ProAlertTrigger constant will
 * not compile until it gets a branch here and in evaluationSortOrder.
 */
private fun ProAlertTrigger.matches(
    readiness: TripReadiness,
    freshness: WatchedAccessFreshness,
    confidence: WatchedAccessConfidence,
): Boolean = when (this) {
    ProAlertTrigger.BEST_TO_CHECK -> readiness == TripReadiness.BEST_TO_CHECK
    // This is the broadest trigger: it fires for USE_CAUTION or WAIT readiness, and for LOW or
    // UNKNOWN confidence even when readiness is BEST_TO_CHECK.
    ProAlertTrigger.USE_CAUTION -> {
        readiness == TripReadiness.USE_CAUTION ||
            readiness == TripReadiness.WAIT ||
            confidence == WatchedAccessConfidence.LOW ||
            confidence == WatchedAccessConfidence.UNKNOWN
    }
    // Either source is enough to fire, so a STALE freshness still matches when the readiness
    // passed in is something other than DATA_STALE.
    ProAlertTrigger.DATA_STALE -> {
        readiness == TripReadiness.DATA_STALE ||
            freshness == WatchedAccessFreshness.STALE
    }
}

/**
 * This order only affects presentation, because every trigger is evaluated regardless of position.
 */
private val ProAlertTrigger.evaluationSortOrder: Int
    get() = when (this) {
        ProAlertTrigger.BEST_TO_CHECK -> 1
        ProAlertTrigger.DATA_STALE -> 2
        ProAlertTrigger.USE_CAUTION -> 3
    }
