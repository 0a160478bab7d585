/*
 * Records one parse problem; site, code and raw text may be absent.
 */
package com.galnenix.core.model

data class UsgsParseIssue(
    val siteId: String?,
    val parameterCode: String?,
    val rawValue: String?,
    val message: String,
)
