/*
 * Bundles parsed readings with parse issues; diagnostics default to an empty list.
 */
package com.galnenix.core.model

data class UsgsParseResult(
    val measurements: List<UsgsGaugeMeasurement>,
    val issues: List<UsgsParseIssue>,
    val diagnostics: List<SourceDiagnosticIssue> = emptyList(),
)
