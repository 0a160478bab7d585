/*
 * Declares the pro alert preferences contract and the JSON codec that stores every preference in
 * one DataStore string entry. decodePreferences turns the stored array into a map keyed by access
 * point id and drops bad entries, while encodePreferences writes the map back as a sorted array.
 */
package com.galnenix.core.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

interface ProAlertPreferencesRepository {
    fun observePreferences(): Flow<Map<String, ProAlertPreference>>
    suspend fun setEnabled(accessPointId: String, enabled: Boolean)
    suspend fun setTriggerEnabled(accessPointId: String, trigger: ProAlertTrigger, enabled: Boolean)
    suspend fun clearPreference(accessPointId: String)
}

/**
 * The entire preference map lives in this one entry as a single JSON array.
 */
val proAlertPreferencesJsonPreferenceKey: Preferences.Key<String> =
    stringPreferencesKey("pro_alert_preferences_json")

/**
 * Blank text, or any failure to parse the outer array, yields an empty map instead of an
 * exception. When entries share an id, associateBy keeps the last one.
 */
internal fun String.decodePreferences(): Map<String, ProAlertPreference> {
    if (isBlank()) return emptyMap()
    return runCatching {
        Json.parseToJsonElement(this)
            .jsonArray
            .mapNotNull { element -> element.toPreferenceOrNull() }
            .associateBy { preference -> preference.accessPointId }
    }.getOrDefault(emptyMap())
}

/**
 * Blank ids are skipped, entries are sorted by id and triggers by enum name, so equal maps always
 * encode to identical text.
 */
internal fun Map<String, ProAlertPreference>.encodePreferences(): String {
    return Json.encodeToString(
        JsonArray.serializer(),
        JsonArray(
            values
                .filter { preference -> preference.accessPointId.isNotBlank() }
                .sortedBy { preference -> preference.accessPointId }
                .map { preference ->
                    JsonObject(
                        mapOf(
                            "accessPointId" to JsonPrimitive(preference.accessPointId),
                            "enabled" to JsonPrimitive(preference.enabled),
                            "triggers" to JsonArray(
                                preference.triggers
                                    .sortedBy { trigger -> trigger.name }
                                    .map { trigger -> JsonPrimitive(trigger.name) },
                            ),
                        ),
                    )
                },
        ),
    )
}

/**
 * A structural failure, such as a non-object element or a non-primitive field, makes runCatching
 * return null, so only that entry is dropped.
 */
private fun JsonElement.toPreferenceOrNull(): ProAlertPreference? {
    return runCatching {
        val item = jsonObject
        val accessPointId = item["accessPointId"]?.jsonPrimitive?.content?.trim().orEmpty()
        // This return exits toPreferenceOrNull itself, so an entry whose id is missing or
        // whitespace-only is dropped; ids are kept trimmed.
        if (accessPointId.isBlank()) return null
        // Each unknown trigger name is discarded on its own, so the valid names still load; a
        // missing triggers field gives an empty set.
        val triggers = item["triggers"]?.jsonArray
            ?.mapNotNull { element -> runCatching { ProAlertTrigger.valueOf(element.jsonPrimitive.content) }.getOrNull() }
            ?.toSet()
            .orEmpty()
        // Without an explicit flag, the preference counts as enabled when it has any trigger.
        val enabled = item["enabled"]?.jsonPrimitive?.booleanOrNull ?: triggers.isNotEmpty()
        ProAlertPreference(
            accessPointId = accessPointId,
            enabled = enabled,
            triggers = triggers,
        )
    }.getOrNull()
}
