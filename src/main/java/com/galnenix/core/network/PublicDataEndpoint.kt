package com.galnenix.core.network

import java.net.URI

/**
 * The one setting that points every public-data fetch at another origin, such as the local
 * stand-in server: the JVM system property [originProperty] (e.g. "http://127.0.0.1:8080").
 * Unset or blank, URLs are used as given.
 */
object PublicDataEndpoint {
    const val originProperty = "galnenix.publicData.origin"

    /**
     * Replaces the scheme and host of [url] with the configured origin, keeping path and query.
     */
    fun resolve(url: String): String {
        val origin = System.getProperty(originProperty)?.trim()?.trimEnd('/')
        if (origin.isNullOrEmpty()) return url
        val uri = URI(url)
        return origin + uri.rawPath.orEmpty() + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
