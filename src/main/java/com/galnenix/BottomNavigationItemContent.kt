/*
 * Builds the label and icon description for a bottom navigation tab from a destination; three
 * known routes get fixed short names, and every other route keeps the destination's own label.
 */
package com.galnenix

data class BottomNavigationItemContent(
    val labelText: String,
    val iconDescription: String,
    val pageNameFontSizeSp: Float = 11f
) {
    /**
     * Always a one-item list holding labelText, even when that label came from the route mapping.
     */
    val visibleTextLabels: List<String> = listOf(labelText)

    companion object {
        fun from(destination: GalneNixDestination): BottomNavigationItemContent {
            val pageName = when (destination.route) {
                "conditions" -> "Pulse"
                "regulations" -> "Rules"
                "locations" -> "Access"
                else -> destination.label
            }
            return BottomNavigationItemContent(
                labelText = pageName,
                iconDescription = "${destination.label} tab",
                pageNameFontSizeSp = 11f
            )
        }
    }
}
