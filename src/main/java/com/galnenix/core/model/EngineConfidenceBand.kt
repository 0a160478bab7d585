/*
 * The same levels as ConfidenceBand, with an added UNKNOWN member.
 */
package com.galnenix.core.model

enum class EngineConfidenceBand { LOW, MEDIUM, HIGH, UNKNOWN }
