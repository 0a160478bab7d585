/*
 * Fixed corner radius in dp and container opacity for map panels.
 */
package com.galnenix.feature.map

object KenaiMapPanelChrome {
    const val panelCornerRadiusDp: Int = 20

    const val panelContainerOpacity = 0.92f
}
