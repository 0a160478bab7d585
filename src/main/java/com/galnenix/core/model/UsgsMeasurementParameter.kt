/*
 * Lists the gauge quantities a reading can carry, plus UNKNOWN.
 */
package com.galnenix.core.model

enum class UsgsMeasurementParameter {
    DISCHARGE,
    GAGE_HEIGHT,
    WATER_TEMPERATURE,
    UNKNOWN,
}
