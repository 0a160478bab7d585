/*
 * Carries one link for the regulations screen as a label paired with a URL.
 */
package com.galnenix.feature.regulations

data class RegulationLinkState(
    val label: String,
    val url: String,
)
