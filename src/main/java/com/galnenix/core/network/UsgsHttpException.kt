/*
 * Unchecked exception for a failed USGS request that keeps its HTTP status code.
 */
package com.galnenix.core.network

class UsgsHttpException(val statusCode: Int) : RuntimeException("USGS request failed with HTTP $statusCode")
