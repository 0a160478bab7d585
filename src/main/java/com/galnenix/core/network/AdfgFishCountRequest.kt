/*
 * Describes one fish-count export query and builds its URL by appending fixed query parameters to
 * a constant base address.
 */
package com.galnenix.core.network

/**
 * Request for the ADF&G fish-count JSON export; years are joined with an encoded comma.
 */
data class AdfgFishCountRequest(
    val countLocationId: Int,
    val speciesId: Int,
    val years: List<Int>,
) {
    fun url(): String = buildString {
        append("https://www.adfg.alaska.gov/sf/FishCounts/index.cfm")
        append("?ADFG=export.JSON")
        append("&countLocationID=")
        append(countLocationId)
        append("&speciesID=")
        append(speciesId)
        append("&year=")
        append(years.joinToString(prefix = "", separator = "%2C"))
    }

    companion object {
        fun kenaiLateRunSockeye(currentYear: Int): AdfgFishCountRequest {
            // For 2024 this gives 2024, 2023, 2022, 2021, 2020, newest first, which url() joins as
            // 2024%2C2023%2C2022%2C2021%2C2020.
            val fiveYearWindow = currentYear.downTo(currentYear - 4).toList()
            return AdfgFishCountRequest(
                countLocationId = 40,
                speciesId = 420,
                years = fiveYearWindow,
            )
        }
    }
}
