/*
 * Lists map filters, each with a full and a short label; because stored preferences are parsed by
 * constant name, renaming a constant sends saved choices back to AllAccessPoints.
 */
package com.galnenix.feature.map

enum class KenaiMapFilter(
    val label: String,
    val shortLabel: String,
) {
    AllAccessPoints("All Access Points", "All"),
    WatchedAccess("Watched Access", "Watched"),
    BestConditions("Best Conditions", "Best"),
    OpenAccessOnly("Open Access Only", "Open"),
    ActiveAdvisories("Active Advisories", "Alerts"),
    RecentUpdates("Recent Updates", "Recent"),
    LowPressure("Low Pressure", "Quiet"),
}
