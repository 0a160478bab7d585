/*
 * Rating confidence levels, declared from HIGH down to LOW, plus UNKNOWN.
 */
package com.galnenix.core.model

enum class RatingConfidence {
    HIGH,
    MEDIUM,
    LOW,
    UNKNOWN,
}
