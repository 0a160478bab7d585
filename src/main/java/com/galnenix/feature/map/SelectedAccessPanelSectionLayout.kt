/*
 * Panel section arrangement: one priority section, which may be null, plus a list of detail
 * sections.
 */
package com.galnenix.feature.map

data class SelectedAccessPanelSectionLayout(
    val prioritySection: SelectedAccessConditionSection?,
    val detailSections: List<SelectedAccessConditionSection>,
)
