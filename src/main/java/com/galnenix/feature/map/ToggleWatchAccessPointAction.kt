/*
 * Builds a callback that toggles watch for the id captured when it is built; a null id does
 * nothing.
 */
package com.galnenix.feature.map

internal fun toggleWatchAccessPointAction(
    currentSelectedAccessPointId: String?,
    onToggleWatchAccessPoint: (String) -> Unit,
): () -> Unit {
    return {
        currentSelectedAccessPointId?.let(onToggleWatchAccessPoint)
    }
}
