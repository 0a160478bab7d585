/*
 * Signals that engine report text could not be parsed, optionally wrapping the cause.
 */
package com.galnenix.core.network

class EngineReportParseException(
    message: String,
    cause: Throwable? = null,
) : RuntimeException(message, cause)
