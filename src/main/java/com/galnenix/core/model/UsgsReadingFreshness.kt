/*
 * Age grades returned by freshnessAt, from CURRENT through STALE to UNUSABLE.
 */
package com.galnenix.core.model

enum class UsgsReadingFreshness {
    CURRENT,
    STALE,
    UNUSABLE,
}
