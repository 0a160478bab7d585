package com.galnenix.core.database

import com.galnenix.core.model.ConditionChangeHistoryEntry
import com.galnenix.core.model.FishingIntelligenceReport
import java.security.MessageDigest
import java.time.Instant
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Encodes a list of strings as a JSON array. The factor columns use it directly, and the signature
 * input below uses it nested inside a list serializer.
 */
private val factorsSerializer = ListSerializer(String.serializer())

/**
 * One "overall" entry for the whole river, then one "location:<engine location id>" entry per
 * location, the keys the Conditions timeline reads.
 */
fun FishingIntelligenceReport.toConditionChangeHistoryEntries(retrievedAt: Instant): List<ConditionChangeHistoryEntry> =
    listOf(
        conditionChangeHistoryEntry(
            scopeKey = "overall",
            locationId = null,
            locationName = null,
            retrievedAt = retrievedAt,
            score = overallScore,
            status = overallStatus.name,
            summary = summary,
            recommendedAction = "Use this as broad context. Check current water, access, and rules before choosing a spot.",
            contributingFactors = emptyList(),
            limitingFactors = emptyList(),
        ),
    ) + locations.map { location ->
        conditionChangeHistoryEntry(
            scopeKey = "location:${location.id}",
            locationId = location.id,
            locationName = location.name,
            retrievedAt = retrievedAt,
            score = location.score,
            status = location.status.name,
            summary = summary,
            recommendedAction = location.recommendedUserAction,
            contributingFactors = location.contributingFactors,
            limitingFactors = location.limitingFactors,
        )
    }

/**
 * The signature digests only what the entry shows, not its times, so a later report that shows the
 * same thing gets the same signature.
 */
private fun FishingIntelligenceReport.conditionChangeHistoryEntry(
    scopeKey: String,
    locationId: String?,
    locationName: String?,
    retrievedAt: Instant,
    score: Int,
    status: String,
    summary: String,
    recommendedAction: String,
    contributingFactors: List<String>,
    limitingFactors: List<String>,
): ConditionChangeHistoryEntry {
    // Putting the fields into three inner lists keeps the list boundaries in the hashed text:
    // contributing ["a","b"] with limiting [] encodes differently from ["a"] with ["b"]. A null
    // location name counts as an empty string, so the whole-report entry hashes as
    // [["overall","",score,...],[],[]]. The id, generatedAt and retrievedAt are not part of the
    // hash.
    val shown = listOf(
        listOf(
            scopeKey,
            locationName.orEmpty(),
            score.toString(),
            status,
            confidenceBand.name,
            reportStatus.name,
            summary,
            recommendedAction,
        ),
        contributingFactors,
        limitingFactors,
    )
    // Hashes the UTF-8 JSON of the shown fields with SHA-256 and writes each of the 32 bytes as
    // two lowercase hex digits, giving a 64-character signature. For example, a byte of -1 formats
    // as "ff".
    return ConditionChangeHistoryEntry(
        scopeKey = scopeKey,
        locationId = locationId,
        locationName = locationName,
        generatedAt = generatedAt,
        retrievedAt = retrievedAt,
        score = score,
        status = status,
        confidenceBand = confidenceBand.name,
        reportStatus = reportStatus.name,
        summary = summary,
        recommendedAction = recommendedAction,
        contributingFactors = contributingFactors,
        limitingFactors = limitingFactors,
        changeSignature = MessageDigest.getInstance("SHA-256")
            .digest(Json.encodeToString(ListSerializer(factorsSerializer), shown).toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) },
    )
}

/**
 * Keeps the id as given and stores instants as epoch milliseconds, which drops any finer
 * precision. Each factor list is stored as JSON text, so an empty list becomes "[]".
 */
fun ConditionChangeHistoryEntry.toEntity(): ConditionChangeHistoryEntity =
    ConditionChangeHistoryEntity(
        id = id,
        scopeKey = scopeKey,
        locationId = locationId,
        locationName = locationName,
        generatedAtEpochMillis = generatedAt.toEpochMilli(),
        retrievedAtEpochMillis = retrievedAt.toEpochMilli(),
        score = score,
        status = status,
        confidenceBand = confidenceBand,
        reportStatus = reportStatus,
        summary = summary,
        recommendedAction = recommendedAction,
        contributingFactorsJson = Json.encodeToString(factorsSerializer, contributingFactors),
        limitingFactorsJson = Json.encodeToString(factorsSerializer, limitingFactors),
        changeSignature = changeSignature,
    )

/**
 * Rebuilds the entry without recomputing the signature, so changeSignature comes back exactly as
 * it was saved. A factor column that is not a JSON array of strings makes decoding throw.
 */
fun ConditionChangeHistoryEntity.toDomain(): ConditionChangeHistoryEntry =
    ConditionChangeHistoryEntry(
        id = id,
        scopeKey = scopeKey,
        locationId = locationId,
        locationName = locationName,
        generatedAt = Instant.ofEpochMilli(generatedAtEpochMillis),
        retrievedAt = Instant.ofEpochMilli(retrievedAtEpochMillis),
        score = score,
        status = status,
        confidenceBand = confidenceBand,
        reportStatus = reportStatus,
        summary = summary,
        recommendedAction = recommendedAction,
        contributingFactors = Json.decodeFromString(factorsSerializer, contributingFactorsJson),
        limitingFactors = Json.decodeFromString(factorsSerializer, limitingFactorsJson),
        changeSignature = changeSignature,
    )
