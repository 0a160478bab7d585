/*
 * Fetches the report from the configured URL through an injectable text fetch, which defaults to
 * fetchEngineReportText.
 */
package com.galnenix.core.network

class HttpEngineReportClient(
    private val latestReportUrl: String,
    private val fetchText: suspend (String) -> String = ::fetchEngineReportText,
) : EngineReportRemote {
    override suspend fun latestReportJson(): String = fetchText(latestReportUrl)
}
