/*
 * Thrown for a non-2xx NWS forecast response, with the HTTP status kept in statusCode.
 */
package com.galnenix.core.network

class NwsHttpException(
    val statusCode: Int,
) : RuntimeException("NWS forecast request failed with HTTP $statusCode")
