/*
 * Turns a sport fishing regulation result into the state of the regulations card. It picks one
 * notice, chooses a card status, and builds the label and detail text. The notice is chosen in
 * this order: the newest emergency order missing a date, then the newest emergency order in
 * effect, then the newest notice of any type. The status depends on that choice, on whether the
 * notice was retrieved more than 24 hours ago, and on issue strings that mention caching or a
 * failed refresh. A result with no notices gets a fixed unavailable state instead.
 */
package com.galnenix.feature.conditions

import com.galnenix.core.model.RegulationNoticeType
import com.galnenix.core.model.SportFishingRegulationNotice
import com.galnenix.core.model.SportFishingRegulationResult
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

object RegulationCardStateMapper {
    private const val title = "Regulations & emergency orders"
    private val maxRegulationContextAge = Duration.ofHours(24)
    /**
     * The newest notice is the greatest under this ordering, by published time with ties broken by
     * effective start. Kotlin's compareBy sorts null values lowest.
     */
    private val noticeOrdering =
        compareBy<SportFishingRegulationNotice> { it.publishedAt }
            .thenBy { it.effectiveFrom }
    /**
     * Instants are converted to calendar dates in this zone before they are compared with
     * effective dates.
     */
    private val regulationZone = ZoneId.of("America/Anchorage")

    fun map(
        result: SportFishingRegulationResult,
        at: Instant = Instant.now(),
    ): RegulationCardState {
        // An emergency order counts here if either its start or its end date is null.
        val malformedEmergency = result.notices
            .filter { it.type == RegulationNoticeType.EMERGENCY_ORDER && !it.hasCompleteEffectiveWindow() }
            .maxWithOrNull(noticeOrdering)
        // A notice without both dates can never match this filter, because isEffectiveAt requires
        // both dates.
        val active = result.notices
            .filter { it.type == RegulationNoticeType.EMERGENCY_ORDER && it.isEffectiveAt(at) }
            .maxWithOrNull(noticeOrdering)
        val referenceNotice = result.notices.maxWithOrNull(noticeOrdering)
        // Malformed emergency orders take priority, then active ones, then the latest notice of any kind.
        val notice = malformedEmergency ?: active ?: referenceNotice

        // This branch is reached only when the result has no notices at all. The first issue, if
        // there is one, replaces the generic detail text.
        if (notice == null) {
            val issue = result.issues.firstOrNull()
            return RegulationCardState(
                status = RegulationCardStatus.UNAVAILABLE,
                title = title,
                statusLabel = "Check official ADF&G source",
                headline = "Regulation source unavailable",
                sourceLabel = "Alaska ADF&G Sport Fishing",
                summaryCopy = "Regulation and emergency-order context is not available in the app yet.",
                detailCopy = issue ?: "Open the official ADF&G sport fishing pages before making field decisions.",
            )
        }

        // The match is a case-insensitive substring test on every issue. For example, "Showing
        // cached data" marks the result as degraded.
        val hasUnsafeResultIssue = result.issues.any {
            it.contains("cached", ignoreCase = true) ||
                it.contains("refresh failed", ignoreCase = true)
        }
        // The comparison is strict. A notice retrieved exactly 24 hours ago is not stale, but one
        // retrieved 25 hours ago is. A retrievedAt later than the given time gives a negative age,
        // which is never stale.
        val retrievalAge = Duration.between(notice.retrievedAt, at)
        val isStale = retrievalAge > maxRegulationContextAge
        // An effective emergency order is labelled as one only while no emergency order lacks its
        // dates, its data is fresh and no degraded issue is reported.
        val reliableActiveNotice = active != null && malformedEmergency == null && !isStale && !hasUnsafeResultIssue
        val hasMalformedActiveNotice = malformedEmergency != null
        // Branch order sets the precedence. An active order counts as an emergency order only when
        // no other problem exists; any problem makes the status DATA_ISSUE. This path never
        // produces UNAVAILABLE.
        val status = when {
            reliableActiveNotice -> RegulationCardStatus.ACTIVE_NOTICE
            hasMalformedActiveNotice || isStale || hasUnsafeResultIssue -> RegulationCardStatus.DATA_ISSUE
            else -> RegulationCardStatus.REFERENCE_AVAILABLE
        }
        // The message branches follow the same precedence as the status. A notice that is both
        // malformed and stale therefore shows only the missing-dates message.
        val freshnessAndTrust = listOf(
            "Retrieved ${notice.retrievedAt}.",
            when {
                reliableActiveNotice ->
                    "Verify details, dates, boundaries, and legal language with the official ADF&G source: ${notice.sourceUrl}"
                hasMalformedActiveNotice ->
                    "This emergency-order notice is missing effective dates. Check the official ADF&G source before fishing: ${notice.sourceUrl}"
                isStale ->
                    "This regulation context is older than ${maxRegulationContextAge.toHours()} hours. Check the official ADF&G source before fishing: ${notice.sourceUrl}"
                hasUnsafeResultIssue ->
                    "The app is showing degraded regulation context. Check the official ADF&G source before fishing: ${notice.sourceUrl}"
                else ->
                    "Verify details, dates, boundaries, and legal language with the official ADF&G source: ${notice.sourceUrl}"
            },
            result.issues.firstOrNull(),
        )
        // The when over status must list every enum value, so the UNAVAILABLE label appears here
        // even though this path does not produce that status.
        return RegulationCardState(
            status = status,
            title = title,
            statusLabel = when (status) {
                RegulationCardStatus.ACTIVE_NOTICE -> "Emergency order"
                RegulationCardStatus.REFERENCE_AVAILABLE -> "Official reference"
                RegulationCardStatus.UNAVAILABLE -> "Check official ADF&G source"
                RegulationCardStatus.DATA_ISSUE -> "Refresh needed"
            },
            headline = notice.title,
            sourceLabel = notice.sourceName,
            summaryCopy = notice.summary,
            detailCopy = freshnessAndTrust.filterNotNull().joinToString(" "),
        )
    }

    /**
     * Both dates must be present for a notice to count as complete.
     */
    private fun SportFishingRegulationNotice.hasCompleteEffectiveWindow(): Boolean {
        return effectiveFrom != null && effectiveUntil != null
    }

    // Effective dates are compared as calendar days in Alaska time, inclusive on both ends.
    private fun SportFishingRegulationNotice.isEffectiveAt(at: Instant): Boolean {
        val currentDate: LocalDate = at.atZone(regulationZone).toLocalDate()
        val effectiveFrom = effectiveFrom
        val effectiveUntil = effectiveUntil
        // An order whose start and end are the same date is effective for that whole Alaska
        // calendar day.
        return effectiveFrom != null &&
            !effectiveFrom.isAfter(currentDate) &&
            effectiveUntil != null &&
            !effectiveUntil.isBefore(currentDate)
    }
}
