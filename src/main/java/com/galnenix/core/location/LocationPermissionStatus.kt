/*
 * Models location permission outcomes as a sealed set, and from resolves raw permission facts into
 * exactly one case.
 */
package com.galnenix.core.location

sealed interface LocationPermissionStatus {
    data class Granted(val accuracy: LocationAccuracy) : LocationPermissionStatus

    data object Denied : LocationPermissionStatus

    data object NotRequested : LocationPermissionStatus

    data object PermanentlyDenied : LocationPermissionStatus

    data object Unavailable : LocationPermissionStatus

    companion object {
        fun from(
            fineGranted: Boolean,
            coarseGranted: Boolean,
            requestedBefore: Boolean,
            shouldShowRationale: Boolean,
            locationFeatureAvailable: Boolean,
        ): LocationPermissionStatus =
            when {
                // Branch order decides ties: fine beats coarse, so fine plus coarse gives
                // Granted(PRECISE). Rationale is consulted only when nothing is granted and a
                // request was made, giving Denied when a rationale is shown and PermanentlyDenied
                // otherwise.
                !locationFeatureAvailable -> Unavailable
                fineGranted -> Granted(LocationAccuracy.PRECISE)
                coarseGranted -> Granted(LocationAccuracy.APPROXIMATE)
                !requestedBefore -> NotRequested
                shouldShowRationale -> Denied
                else -> PermanentlyDenied
            }
    }
}
