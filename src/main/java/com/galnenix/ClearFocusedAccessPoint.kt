/*
 * Unfocuses the map access point by setting the shared focus state to null.
 */
package com.galnenix

import androidx.compose.runtime.MutableState

internal class ClearFocusedAccessPoint(
    private val focusedMapAccessPointId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        focusedMapAccessPointId.value = null
    }
}
