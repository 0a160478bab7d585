/*
 * Builds a callback that clears the current selection by setting both the selected and the
 * recenter access point ids to null.
 */
package com.galnenix.feature.map

import androidx.compose.runtime.MutableState

internal fun clearAccessPointSelection(
    selectedAccessPointIdState: MutableState<String?>,
    recenterAccessPointIdState: MutableState<String?>,
): () -> Unit {
    return {
        selectedAccessPointIdState.value = null
        recenterAccessPointIdState.value = null
    }
}
