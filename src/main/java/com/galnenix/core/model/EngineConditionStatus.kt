/*
 * Condition ratings from POOR to EXCELLENT, plus RESTRICTED, CLOSED and UNKNOWN.
 */
package com.galnenix.core.model

enum class EngineConditionStatus { POOR, FAIR, GOOD, EXCELLENT, RESTRICTED, CLOSED, UNKNOWN }
