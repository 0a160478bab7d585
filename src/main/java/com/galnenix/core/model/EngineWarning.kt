/*
 * Immutable user-facing warning from one source, flagging whether it affects score or legal
 * status.
 */
package com.galnenix.core.model

data class EngineWarning(
    val source: String,
    val severity: EngineWarningSeverity,
    val userTitle: String,
    val userMessage: String,
    val affectsScore: Boolean,
    val affectsLegalStatus: Boolean
)
