/*
 * Holds a USGS instantaneous-values query as site IDs and parameter codes and builds a JSON query
 * URL for active sites against one fixed endpoint.
 */
package com.galnenix.core.network

data class UsgsInstantaneousValuesRequest(
    val siteIds: List<String>,
    val parameterCodes: List<String>,
) {
    /**
     * Joins each list with commas and no URL encoding, so an empty list gives an empty sites or
     * parameterCd value.
     */
    fun url(): String {
        val sites = siteIds.joinToString(",")
        val parameters = parameterCodes.joinToString(",")
        return "$baseUrl?format=json&sites=$sites&parameterCd=$parameters&siteStatus=active"
    }

    companion object {
        private const val baseUrl = "https://waterservices.usgs.gov/nwis/iv/"

        fun kenaiRiver(): UsgsInstantaneousValuesRequest = UsgsInstantaneousValuesRequest(
            siteIds = listOf("15258000", "15266110", "15266300"),
            parameterCodes = listOf("00060", "00065", "00010"),
        )
    }
}
