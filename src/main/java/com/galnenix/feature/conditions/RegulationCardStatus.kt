/*
 * Status values that select the regulations card's label and presentation.
 */
package com.galnenix.feature.conditions

enum class RegulationCardStatus {
    ACTIVE_NOTICE,
    REFERENCE_AVAILABLE,
    UNAVAILABLE,
    DATA_ISSUE,
}
