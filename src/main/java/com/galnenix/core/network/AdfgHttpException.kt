/*
 * Thrown by the fish-count fetch helper for non-2xx statuses, keeping the code.
 */
package com.galnenix.core.network

class AdfgHttpException(
    val statusCode: Int,
) : RuntimeException("ADF&G fish-count request failed with HTTP $statusCode")
