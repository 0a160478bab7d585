package com.galnenix.feature.map

import android.view.Gravity

/**
 * Placement of the MapLibre logo and attribution chrome.
 *
 * Canonical start gravity: [android.view.Gravity.TOP] | [android.view.Gravity.START].
 */
internal object KenaiMapProviderChrome {
    const val gravity: Int = Gravity.TOP or Gravity.START
    const val topMarginDp: Int = 0
    const val endMarginDp: Int = 16
    const val bottomMarginDp: Int = 16
    const val logoMarginStartDp: Int = 16
    /**
     * Leaves room for the logo, which sits 16dp in from the start edge.
     */
    const val attributionMarginStartDp: Int = 120
}
