@file:JvmName("KenaiLocationKt")

package com.galnenix.core.model

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun JsonObject.requiredString(key: String): String =
    optionalString(key) ?: error("Missing required Kenai location property: $key")

/**
 * A JSON null counts as absent. Numbers and booleans return as text, and arrays or objects throw.
 */
internal fun JsonObject.optionalString(key: String): String? =
    this[key]?.takeUnless { it is JsonNull }?.jsonPrimitive?.content

/**
 * Unparsable text gives null rather than an error.
 */
internal fun JsonObject.optionalDouble(key: String): Double? =
    optionalString(key)?.toDoubleOrNull()
