/*
 * Holds one alert's title, summary, source name and warning severity.
 */
package com.galnenix.core.model

data class EngineAlert(val title: String, val severity: EngineWarningSeverity, val summary: String, val source: String)
