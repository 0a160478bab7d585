/*
 * Immutable water-condition reading for one monitoring site, holding measurements, trend, data
 * status and an optional tide stage.
 */
package com.galnenix.core.model

import java.time.Instant

/**
 * Every measurement is nullable, but trend and dataStatus must always be given.
 */
data class EngineWaterCondition(
    val monitoringLocationId: String?,
    val nwisSiteId: String?,
    val dischargeCfs: Double?,
    val gageHeightFt: Double?,
    val waterTempC: Double?,
    val waterTempF: Double?,
    val trend: String,
    val trendWindowMinutes: Int?,
    val observedAt: Instant?,
    val source: String?,
    val dataStatus: EngineWaterDataStatus,
    val tideStage: EngineTideStage?
)
