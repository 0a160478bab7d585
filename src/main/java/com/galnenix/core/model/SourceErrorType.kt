/*
 * Lists the kinds of source error that a diagnostic issue can carry.
 */
package com.galnenix.core.model

enum class SourceErrorType {
    NETWORK,
    HTTP,
    PARSE,
    EMPTY_RESPONSE,
    CACHE_FALLBACK,
    STALE_DATA,
    UNKNOWN,
}
