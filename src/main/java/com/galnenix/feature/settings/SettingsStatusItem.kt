/*
 * Holds one settings status entry with its group, label, status text and tone.
 */
package com.galnenix.feature.settings

import com.galnenix.KenaiStatusTone

/**
 * As a data class, two items are equal when all four fields match.
 */
data class SettingsStatusItem(
    val group: String,
    val label: String,
    val status: String,
    val tone: KenaiStatusTone,
)
