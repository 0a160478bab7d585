/*
 * Turns a sport-fishing regulation result into the fixed text and links that the regulations
 * screen shows. The companion's from() chooses one primary notice from the result. If a notice
 * exists, its summary becomes the screen summary and its source link comes first. If not, the
 * first issue text is cleaned up and used instead, and only the two official links are shown. The
 * two private String extensions shape issue text only for that second path.
 */
package com.galnenix.feature.regulations

import com.galnenix.core.model.RegulationNoticeType
import com.galnenix.core.model.SportFishingRegulationNotice
import com.galnenix.core.model.SportFishingRegulationResult
import java.time.Instant

data class RegulationsScreenState(
    val title: String,
    val statusLabel: String,
    val summary: String,
    val caveat: String,
    val links: List<RegulationLinkState>,
) {
    companion object {
        /**
         * The emergency orders link appears in both branches, so it is shared here.
         */
        private const val officialAdfgEmergencyOrdersUrl = "https://www.adfg.alaska.gov/sf/EONR/"

        /**
         * Always returns a full state; with no notices and no issues it falls back to a fixed
         * prompt.
         */
        fun from(result: SportFishingRegulationResult): RegulationsScreenState {
            val title = "Regulations"
            // Cut before the inline source marker so the screen's links, not the text, point to
            // the source; null when there are no issues.
            val summary = result.issues.firstOrNull()?.withoutInlineSourceUrl()
            // Emergency orders first, then the most recently published notice.
            val primaryNotice = result.notices
                .sortedWith(
                    compareByDescending<SportFishingRegulationNotice> { it.type == RegulationNoticeType.EMERGENCY_ORDER }
                        .thenByDescending { it.publishedAt ?: Instant.EPOCH },
                )
                .firstOrNull()

            // The status label and link set show whether live notice data was found or only static
            // links are available.
            return if (primaryNotice != null) {
                // For example, an emergency order with no publishedAt still outranks a newer
                // non-emergency notice, because the type key sorts first; a null date only ranks
                // it below other emergency orders.
                val noticeSummary = if (primaryNotice.type == RegulationNoticeType.EMERGENCY_ORDER) {
                    primaryNotice.title
                } else {
                    // Non-emergency notices show their summary but fall back to the title when the
                    // summary is blank.
                    primaryNotice.summary.ifBlank { primaryNotice.title }
                }
                // If the notice's source URL matches a fixed official link, distinctBy keeps the
                // first entry, so the "selected notice" label wins and the duplicate is dropped.
                RegulationsScreenState(
                    title = title,
                    statusLabel = "Live ADF&G context",
                    summary = noticeSummary,
                    caveat = "Kenai Pulse is not legal guidance. Confirm rules, boundaries, dates, and emergency orders with ADF&G.",
                    links = listOf(
                        RegulationLinkState("Open selected official notice", primaryNotice.sourceUrl),
                        RegulationLinkState("Open official ADF&G regulations", "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main"),
                        RegulationLinkState("Open official emergency orders", officialAdfgEmergencyOrdersUrl),
                    ).distinctBy { it.url },
                )
            } else {
                // The issue summary is used only in this branch; the default prompt applies when
                // there are no issues.
                val fallbackSummary = summary?.toOfficialLinksOnlySummary()
                    ?: "Open official ADF&G regulations and emergency orders before fishing."
                RegulationsScreenState(
                    title = title,
                    statusLabel = "Official links only",
                    summary = fallbackSummary,
                    caveat = "Kenai Pulse is not legal guidance. Confirm rules, boundaries, dates, and emergency orders with ADF&G.",
                    links = listOf(
                        RegulationLinkState("Open official ADF&G regulations", "https://www.adfg.alaska.gov/index.cfm?adfg=fishingSport.main"),
                        RegulationLinkState("Open official emergency orders", officialAdfgEmergencyOrdersUrl),
                    ),
                )
            }
        }

        /**
         * If the marker is absent, substringBefore returns the whole string unchanged.
         */
        private fun String.withoutInlineSourceUrl(): String =
            substringBefore(" Check the official source:")

        /**
         * A case-insensitive match on the not-connected wording replaces the whole message with a
         * user-facing explanation.
         */
        private fun String.toOfficialLinksOnlySummary(): String =
            if (contains("not wired to a live client yet", ignoreCase = true)) {
                "Live emergency-order feed is not connected. Use the official ADF&G links."
            } else {
                this
            }
    }
}
