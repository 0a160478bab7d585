package com.galnenix.feature.map

/** Bottom sheet chrome values for the access-point detail sheet. */
object AccessPointDetailSheetChrome {
    /**
     * Upper limit on the detail sheet height, in density-independent pixels.
     */
    const val maxSheetHeightDp: Int = 640

    /** Opacity of the detail sheet container. */
    const val containerOpacity: Float = 0.94f
}
