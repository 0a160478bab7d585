/*
 * Maps a LocationPermissionStatus to the title, body text, optional action label and request flag
 * that the permission UI shows. The when over the sealed status is exhaustive, so any new status
 * case needs its own mapping here before this compiles.
 */
package com.galnenix.core.location

data class LocationPermissionUiState(
    val title: String,
    val body: String,
    val actionLabel: String?,
    val canRequestPermission: Boolean,
) {
    companion object {
        /**
         * Only NotRequested and Denied set canRequestPermission to true, and only those two carry
         * an action label. Every other case leaves actionLabel null.
         */
        fun from(status: LocationPermissionStatus): LocationPermissionUiState =
            when (status) {
                is LocationPermissionStatus.Granted ->
                    when (status.accuracy) {
                        LocationAccuracy.PRECISE -> LocationPermissionUiState(
                            title = "Location ready",
                            body = "Nearest access can use your device location.",
                            actionLabel = null,
                            canRequestPermission = false,
                        )

                        // A coarse-only grant still counts as ready, but the body tells the user
                        // that distances are estimates.
                        LocationAccuracy.APPROXIMATE -> LocationPermissionUiState(
                            title = "Approximate location ready",
                            body = "Nearest access uses approximate location, so distances are estimates.",
                            actionLabel = null,
                            canRequestPermission = false,
                        )
                    }

                LocationPermissionStatus.NotRequested -> LocationPermissionUiState(
                    title = "Use your location",
                    body = "Show nearby Kenai River access points without changing the map position.",
                    actionLabel = "Use my location",
                    canRequestPermission = true,
                )

                // Denied still allows another request, so its label offers a retry.
                LocationPermissionStatus.Denied -> LocationPermissionUiState(
                    title = "Location off",
                    body = "The map still works, but nearby access sorting is disabled.",
                    actionLabel = "Try again",
                    canRequestPermission = true,
                )

                // Gives no in-app action; the body sends the user to Android Settings instead.
                LocationPermissionStatus.PermanentlyDenied -> LocationPermissionUiState(
                    title = "Location blocked",
                    body = "Enable location in Android Settings to show nearby access points.",
                    actionLabel = null,
                    canRequestPermission = false,
                )

                // Unavailable also covers a missing Activity in the gateway, so the body describes
                // a fallback to the default river view.
                LocationPermissionStatus.Unavailable -> LocationPermissionUiState(
                    title = "Location unavailable",
                    body = "Device location is unavailable, so Kenai Pulse is using the default river view.",
                    actionLabel = null,
                    canRequestPermission = false,
                )
            }
    }
}
