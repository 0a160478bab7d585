@file:JvmName("FishingIntelligenceRepositoryKt")

package com.galnenix.core.data

import com.galnenix.core.network.EngineReportParseException

/**
 * Never null; it falls back to fixed text or the class name, which may be empty.
 */
internal fun Throwable.safeMessage(): String {
    return when (this) {
        is EngineReportParseException -> message ?: "Engine report could not be parsed."
        else -> message ?: this::class.simpleName.orEmpty()
    }
}
