/*
 * Thrown for a non-2xx engine report response, with the HTTP status kept in statusCode.
 */
package com.galnenix.core.network

class EngineReportHttpException(
    val statusCode: Int,
) : RuntimeException("Kenai Condition Engine report request failed with HTTP $statusCode")
