/*
 * Default setting for whether condition overlays start enabled, which is on.
 */
package com.galnenix.feature.map

internal object KenaiMapFieldPreferencesDefaults {
    const val conditionOverlaysEnabled: Boolean = true
}
