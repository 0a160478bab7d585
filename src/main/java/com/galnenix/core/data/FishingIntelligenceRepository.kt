/*
 * Declares the Kenai report repository and a helper for error text.
 */
package com.galnenix.core.data

import com.galnenix.core.network.EngineReportParseException

interface FishingIntelligenceRepository {
    suspend fun latestKenaiReport(): FishingIntelligenceResult
}

/**
 * Uses the message when present; otherwise a fixed text for parse failures, or the class's simple
 * name, which is empty for anonymous classes.
 */
internal fun Throwable.safeMessage(): String {
    return when (this) {
        is EngineReportParseException -> message ?: "Engine report could not be parsed."
        else -> message ?: this::class.simpleName.orEmpty()
    }
}
