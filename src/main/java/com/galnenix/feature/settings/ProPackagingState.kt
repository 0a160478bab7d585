/*
 * Builds the fixed content for the paid-tier readiness section of the settings screen. It has no
 * inputs, and each call creates an equal new instance. The settings screen state embeds it through
 * productionReadiness().
 */
package com.galnenix.feature.settings

import com.galnenix.KenaiStatusTone

data class ProPackagingState(
    val title: String,
    val subtitle: String,
    val features: List<SettingsStatusItem>,
    val footer: String,
) {
    companion object {
        /**
         * All four features share the same leading label and the Partial tone. The footer states
         * that no billing or entitlements are active, which matches the settings item for
         * subscriptions.
         */
        fun seriousAnglerReadiness(): ProPackagingState = ProPackagingState(
            title = "Kenai Pulse Pro readiness",
            subtitle = "For serious anglers planning around changing public-source conditions.",
            features = listOf(
                SettingsStatusItem("Pro readiness", "Morning trip brief", "Turns the watchlist into a compact before-you-leave brief.", KenaiStatusTone.Partial),
                SettingsStatusItem("Pro readiness", "Condition-change timeline", "Shows recorded changes so anglers can see whether conditions are improving or fading.", KenaiStatusTone.Partial),
                SettingsStatusItem("Pro readiness", "Offline trip cards", "Saves low service planning snapshots for watched access points.", KenaiStatusTone.Partial),
                SettingsStatusItem("Pro readiness", "Local alert evaluation", "Evaluates saved local triggers against current app state. No push notifications yet.", KenaiStatusTone.Partial),
            ),
            footer = "No billing, accounts, subscriptions, or entitlements are active. Verify official sources before fishing.",
        )
    }
}
