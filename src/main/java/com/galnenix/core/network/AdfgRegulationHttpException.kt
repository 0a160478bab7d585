/*
 * Thrown by the regulation fetch helper for non-2xx statuses, keeping the code.
 */
package com.galnenix.core.network

class AdfgRegulationHttpException(
    val statusCode: Int,
) : RuntimeException("ADF&G regulation request failed with HTTP $statusCode")
