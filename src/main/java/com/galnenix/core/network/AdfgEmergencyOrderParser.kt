/*
 * Reads emergency-order pages in two steps: parseList turns a listing table into summaries with
 * detail URLs, and parseDetail turns one detail page into a notice. parseDetail pulls most fields
 * by label from the page's flattened body text. Shared helpers normalize whitespace, parse
 * month-name dates and build hyphenated ids.
 */
package com.galnenix.core.network

import com.galnenix.core.model.RegulationNoticeType
import com.galnenix.core.model.SportFishingRegulationNotice
import java.net.URI
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.jsoup.Jsoup

/**
 * Parses ADF&G emergency-order listing and detail pages into structured records.
 */
object AdfgEmergencyOrderParser {
    fun parseList(html: String, sourceUrl: String): List<AdfgEmergencyOrderSummary> {
        return Jsoup.parse(html, sourceUrl)
            .select("tr")
            .drop(1)
            .mapNotNull { row ->
                val cells = row.select("td")
                val nameCell = row.selectFirst("a[href]") ?: return@mapNotNull null
                val rawUrl = nameCell.attr("href")
                val absoluteUrl = if (rawUrl.startsWith("http")) {
                    rawUrl
                } else {
                    URI(sourceUrl).resolve(rawUrl).toString()
                }
                // NRID digits are preferred. Otherwise this takes the text after the last '=',
                // which is the whole URL when there is no '='. Only a URL ending in '=' falls back
                // to a slug of the link text.
                val orderId = Regex("""NRID=(\d+)""").find(absoluteUrl)?.groupValues?.get(1)
                    ?: absoluteUrl.substringAfterLast('=').ifBlank { stableId(nameCell.text()) }

                AdfgEmergencyOrderSummary(
                    id = orderId,
                    name = cleanText(nameCell.text()),
                    detailUrl = absoluteUrl,
                    releaseDate = cells.getOrNull(0)?.text()?.let(::parseAdfgDate),
                    effectiveDate = cells.getOrNull(1)?.text()?.let(::parseAdfgDate),
                    statusLabel = cells.getOrNull(4)?.text()?.let(::cleanText).orEmpty()
                )
            }
    }

    fun parseDetail(
        html: String,
        sourceUrl: String,
        retrievedAt: Instant
    ): SportFishingRegulationNotice {
        val document = Jsoup.parse(html, sourceUrl)
        val pageText = document.body().text()
        val orderNumber = Regex("""Emergency Order\s+([A-Za-z0-9-]+)""", RegexOption.IGNORE_CASE)
            .find(pageText)
            ?.groupValues
            ?.get(1)
            ?.let(::cleanText)

        val title = document.selectFirst("h2")?.text()?.let(::cleanText)
            ?: document.selectFirst("h1")?.text()?.let(::cleanText)
            ?: "ADF&G emergency order"
        val releaseDate = labeledDate(pageText, "Released")
        val effectiveFrom = labeledDate(pageText, "Effective Date")
        val effectiveUntil = labeledDate(pageText, "Expiration Date")
        val body = labeledText(pageText, "Action")
            ?: cleanText(document.select("p").joinToString(" ") { it.text() })
        // Ids are chosen in this order: the lowercased order number, then NRID digits from
        // sourceUrl, then a slug of the whole URL.
        val identifier = orderNumber?.lowercase(Locale.US)?.let { "eo-$it" }
            ?: Regex("""NRID=(\d+)""").find(sourceUrl)?.groupValues?.get(1)?.let { "eo-nrid-$it" }
            ?: "eo-${stableId(sourceUrl)}"
        // Only a date is known, so noon UTC serves as the time of day.
        val publishedAt = releaseDate
            ?.atTime(LocalTime.NOON)
            ?.toInstant(ZoneOffset.UTC)

        return SportFishingRegulationNotice(
            id = identifier,
            title = title,
            summary = body.ifBlank { "Official ADF&G emergency-order detail is available." },
            type = RegulationNoticeType.EMERGENCY_ORDER,
            sourceName = sourceName,
            sourceUrl = sourceUrl,
            publishedAt = publishedAt,
            effectiveFrom = effectiveFrom,
            effectiveUntil = effectiveUntil,
            retrievedAt = retrievedAt
        )
    }

    private fun labeledDate(text: String, label: String): LocalDate? =
        labeledText(text, label)?.let(::parseAdfgDate)

    private fun labeledText(text: String, label: String): String? =
        Regex("""$label:\s*([^:]+?)(?=\s+[A-Z][A-Za-z ]+:\s*|$)""")
            .find(text)
            ?.groupValues
            ?.get(1)
            ?.let(::cleanText)

    private fun parseAdfgDate(value: String): LocalDate? =
        runCatching { LocalDate.parse(cleanText(value), dateFormatter) }.getOrNull()

    private fun cleanText(value: String): String =
        value
            .replace('\u00A0', ' ')
            .replace(Regex("""\s+"""), " ")
            .trim()

    private fun stableId(value: String): String =
        value.lowercase(Locale.US).replace(Regex("[^a-z0-9]+"), "-").trim('-')

    private val dateFormatter = DateTimeFormatter.ofPattern("MMMM d, uuuu", Locale.US)
    private const val sourceName = "Alaska ADF&G Sport Fishing Emergency Orders"
}
