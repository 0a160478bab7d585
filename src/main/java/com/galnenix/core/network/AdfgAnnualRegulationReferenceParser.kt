/*
 * Builds a single booklet-type notice from a fetched regulation page. It reads only the page
 * heading and the first Kenai-related link. The id, summary and source name are fixed, and all
 * publish and effective dates stay null.
 */
package com.galnenix.core.network

import com.galnenix.core.model.RegulationNoticeType
import com.galnenix.core.model.SportFishingRegulationNotice
import java.time.Instant
import org.jsoup.Jsoup

/**
 * Converts an official ADF&G annual sport fishing regulation page into a structured
 * reference record. The parser does not attempt to infer area-specific rules.
 */
object AdfgAnnualRegulationReferenceParser {
    fun parse(html: String, sourceUrl: String, retrievedAt: Instant): SportFishingRegulationNotice {
        val document = Jsoup.parse(html, sourceUrl)
        // selectFirst returns whichever h1 or h2 comes first in document order. A missing or blank
        // heading falls back to the generic title.
        val title = document.selectFirst("h1, h2")
            ?.text()
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?: "Alaska sport fishing regulations"

        // Takes the first anchor whose text or href mentions Kenai in any case. absUrl resolves it
        // against sourceUrl, the base URI passed above, and an empty result falls back to
        // sourceUrl.
        val kenaiLinkUrl = document.select("a[href]")
            .firstOrNull { link ->
                link.text().contains("Kenai", ignoreCase = true) ||
                    link.attr("href").contains("kenai", ignoreCase = true)
            }
            ?.absUrl("href")
            ?.takeIf(String::isNotBlank)
            ?: sourceUrl

        return SportFishingRegulationNotice(
            id = "annual-southcentral-kenai-sport-fishing-regulations",
            title = title,
            summary = "Official annual regulation reference for Kenai/Southcentral sport fishing. " +
                "Verify current rules, boundaries, species, dates, and emergency orders with ADF&G before fishing.",
            type = RegulationNoticeType.REGULATION_BOOKLET,
            sourceName = sourceName,
            sourceUrl = kenaiLinkUrl,
            publishedAt = null,
            effectiveFrom = null,
            effectiveUntil = null,
            retrievedAt = retrievedAt
        )
    }

    private const val sourceName = "Alaska ADF&G Sport Fishing Regulations"
}
