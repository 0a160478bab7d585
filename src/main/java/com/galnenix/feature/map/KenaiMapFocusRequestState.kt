/*
 * Decides whether a focus request should select and recenter an access point, and remembers the
 * last id it acted on so that a repeated request does nothing. Callers pass the current request on
 * each call, and a null request clears that memory so the same id can act again.
 */
package com.galnenix.feature.map

class KenaiMapFocusRequestState {
    private var consumedAccessPointId: String? = null

    // A requested id recenters the map only once until the request is cleared with null.
    fun consume(
        requestedAccessPointId: String?,
        currentSelectedAccessPointId: String?,
        knownAccessPointIds: Set<String>,
    ): KenaiMapFocusResult {
        if (requestedAccessPointId == null) {
            consumedAccessPointId = null
            return KenaiMapFocusResult(
                selectedAccessPointId = currentSelectedAccessPointId,
                recenterAccessPointId = null,
            )
        }
        // An unknown id is returned without being remembered. For example, requests "a", "a",
        // null, "a" with "a" known recenter on the first and third "a" only.
        if (requestedAccessPointId == consumedAccessPointId || requestedAccessPointId !in knownAccessPointIds) {
            return KenaiMapFocusResult(
                selectedAccessPointId = currentSelectedAccessPointId,
                recenterAccessPointId = null,
            )
        }

        consumedAccessPointId = requestedAccessPointId
        return KenaiMapFocusResult(
            selectedAccessPointId = requestedAccessPointId,
            recenterAccessPointId = requestedAccessPointId,
        )
    }
}
