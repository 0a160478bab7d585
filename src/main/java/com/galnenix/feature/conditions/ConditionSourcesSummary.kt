/*
 * Picks a single title and body that sum up how far the USGS, fish count and regulation sources
 * can be relied on. The when branches are checked top to bottom and the first match wins. Cached
 * USGS data outranks an active regulation notice, and that notice outranks the freshness checks.
 */
package com.galnenix.feature.conditions

data class ConditionSourcesSummary(
	val title: String,
	val body: String,
) {
	companion object {
		fun from(
			usgsStatus: UsgsConditionCardStatus,
			fishCountStatus: FishCountCardStatus,
			regulationStatus: RegulationCardStatus,
			isUsingCachedUsgs: Boolean = false,
		): ConditionSourcesSummary =
			when {
				// Cached USGS data is reported first, whatever the other three statuses are.
				isUsingCachedUsgs -> ConditionSourcesSummary(
					title = "Saved river data",
					body = "Using the last USGS reading. Verify current water before leaving.",
				)
				// An active notice shows even when every source is fresh, because it is checked
				// before freshness.
				regulationStatus == RegulationCardStatus.ACTIVE_NOTICE -> ConditionSourcesSummary(
					title = "Emergency order active",
					body = "Verify the ADF&G notice before fishing.",
				)
				// This needs both feeds FRESH and a regulation status that is neither UNAVAILABLE
				// nor DATA_ISSUE.
				usgsStatus == UsgsConditionCardStatus.FRESH &&
					fishCountStatus == FishCountCardStatus.FRESH &&
					regulationStatus != RegulationCardStatus.UNAVAILABLE &&
					regulationStatus != RegulationCardStatus.DATA_ISSUE -> ConditionSourcesSummary(
						title = "Sources current",
						body = "USGS, ADF&G, and rule sources are current for planning.",
					)
				usgsStatus != UsgsConditionCardStatus.FRESH ||
					fishCountStatus != FishCountCardStatus.FRESH ||
					regulationStatus == RegulationCardStatus.UNAVAILABLE ||
					regulationStatus == RegulationCardStatus.DATA_ISSUE -> {
					// Only the failing sources are named, joined with " and ". For example,
					// non-fresh USGS and fish counts with a DATA_ISSUE rule status give "USGS and
					// ADF&G and regulation data is stale...".
					val affectedSources = listOfNotNull(
						"USGS".takeIf { usgsStatus != UsgsConditionCardStatus.FRESH },
						"ADF&G".takeIf { fishCountStatus != FishCountCardStatus.FRESH },
						"regulation"
							.takeIf {
								regulationStatus == RegulationCardStatus.UNAVAILABLE ||
									regulationStatus == RegulationCardStatus.DATA_ISSUE
							},
					).joinToString(" and ")
					ConditionSourcesSummary(
						title = "Sources need review",
						body = "$affectedSources data is stale, partial, or unavailable. Check official sources.",
					)
				}
				else -> ConditionSourcesSummary(
					title = "Sources limited",
					body = "Use this as context, not certainty.",
				)
			}
	}
}
