/*
 * Turns an access point id into the planning context shown on the map. It reads the current
 * intelligence report on every call, so the result follows whatever report is loaded now.
 */
package com.galnenix

import androidx.compose.runtime.MutableState
import com.galnenix.core.model.FishingIntelligenceReport
import com.galnenix.feature.map.EngineSelectedAccessPlanningContextMapper
import com.galnenix.feature.map.SelectedAccessPlanningContext

internal class AccessPlanningContextLookup(
    private val fishingIntelligenceReport: MutableState<FishingIntelligenceReport?>,
) : (String?) -> SelectedAccessPlanningContext {
    override fun invoke(accessPointId: String?): SelectedAccessPlanningContext {
        // When the mapper yields null, the default context is used.
        return EngineSelectedAccessPlanningContextMapper.from(
            accessPointId,
            fishingIntelligenceReport.value,
        ) ?: SelectedAccessPlanningContext.default
    }
}
