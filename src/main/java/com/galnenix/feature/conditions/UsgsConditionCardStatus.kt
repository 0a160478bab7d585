/*
 * Overall state of one condition card; each status drives its labels and copy.
 */
package com.galnenix.feature.conditions

enum class UsgsConditionCardStatus {
    FRESH,
    STALE,
    PARTIAL_DATA,
    UNAVAILABLE,
    DATA_ISSUE,
}
