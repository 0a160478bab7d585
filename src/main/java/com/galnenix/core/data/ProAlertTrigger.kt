/*
 * Enumerates three alert triggers, each carrying the label text shown for it.
 */
package com.galnenix.core.data

enum class ProAlertTrigger(
    val displayLabel: String,
) {
    BEST_TO_CHECK("Best to check"),
    DATA_STALE("Data goes stale"),
    USE_CAUTION("Use caution"),
}
