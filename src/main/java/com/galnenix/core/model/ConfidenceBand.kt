/*
 * Three confidence levels, declared in ascending order from LOW to HIGH.
 */
package com.galnenix.core.model

enum class ConfidenceBand { LOW, MEDIUM, HIGH }
