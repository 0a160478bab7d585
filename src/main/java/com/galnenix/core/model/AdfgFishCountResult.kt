/*
 * Groups parsed fish count observations with plain issue messages and structured diagnostics.
 */
package com.galnenix.core.model

data class AdfgFishCountResult(
    val observations: List<AdfgFishCountObservation>,
    val issues: List<String>,
    val diagnostics: List<SourceDiagnosticIssue> = emptyList(),
)
