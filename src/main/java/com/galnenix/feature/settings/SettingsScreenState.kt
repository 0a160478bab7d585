/*
 * Builds the static settings screen content that lists what this build supports. The method takes
 * no input and reads no state. It groups status items by their leading label and nests the
 * readiness section from ProPackagingState.
 */
package com.galnenix.feature.settings

import com.galnenix.KenaiStatusTone

/**
 * Holds the settings text as plain values, so the screen only renders it and makes no decisions.
 */
data class SettingsScreenState(
    val title: String,
    val items: List<SettingsStatusItem>,
    val proPackaging: ProPackagingState,
    val footer: String,
) {
    companion object {
        /**
         * There are nine items. The four under "Live in this build" use the Fresh tone. The
         * offline maps item and the four "Not in this production scope" items use Unavailable.
         * Changing a label string splits or merges its group wherever the screen groups items by
         * that label.
         */
        fun productionReadiness(): SettingsScreenState = SettingsScreenState(
            title = "Production readiness status",
            items = listOf(
                SettingsStatusItem("Live in this build", "Map", "Kenai access points, river overlay, watch actions, and nearest-access context when enabled.", KenaiStatusTone.Fresh),
                SettingsStatusItem("Live in this build", "Watchlist", "Access points stay watched locally for trip-readiness checks across app restarts.", KenaiStatusTone.Fresh),
                SettingsStatusItem("Live in this build", "Conditions", "USGS river readings and ADF&G fish counts refresh when public sources are available.", KenaiStatusTone.Fresh),
                SettingsStatusItem("Live in this build", "Regulations", "ADF&G regulations and emergency orders load conservatively; official sources stay authoritative.", KenaiStatusTone.Fresh),
                SettingsStatusItem("Not production-ready yet", "Offline maps", "Offline map packs are not ready. Check connectivity before field use.", KenaiStatusTone.Unavailable),
                SettingsStatusItem("Not in this production scope", "Backend API", "No custom backend is active; the app reads public sources and local cache only.", KenaiStatusTone.Unavailable),
                SettingsStatusItem("Not in this production scope", "Push alerts", "No push notifications are active; local alert evaluation is preview only.", KenaiStatusTone.Unavailable),
                SettingsStatusItem("Not in this production scope", "Subscriptions", "No billing, paid plans, accounts, or entitlements are active.", KenaiStatusTone.Unavailable),
                SettingsStatusItem("Not in this production scope", "Routing", "No turn-by-turn routing is active. Use navigation tools for travel decisions.", KenaiStatusTone.Unavailable),
            ),
            proPackaging = ProPackagingState.seriousAnglerReadiness(),
            footer = "Use official sources for regulations and time-sensitive field decisions.",
        )
    }
}
