package com.galnenix

import android.util.Log

/**
 * Takes the fishing spots picked on the map. Nothing reads the selections back, so each one is
 * only recorded in the app's log.
 */
class FishingTrackingRepository {
    fun onFishingSpotSelected(accessPointId: String) {
        Log.i("FishingTracking", "Fishing spot selected: $accessPointId")
    }
}
