/*
 * Returns a callback that passes a non-null access point id to KenaiMapSelectionState, seeded with
 * the current selection, and writes the result's recenter id. It stores the new selection and
 * plays a haptic tick only when the result reports a change.
 */
package com.galnenix.feature.map

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal fun selectAccessPointCallback(
    hapticFeedback: HapticFeedback,
    selectedAccessPointIdState: MutableState<String?>,
    recenterAccessPointIdState: MutableState<String?>,
): (String?) -> Unit {
    // A null id is ignored, so neither state changes and no feedback plays.
    return { accessPointId ->
        if (accessPointId != null) {
            val result = KenaiMapSelectionState(
                selectedAccessPointId = selectedAccessPointIdState.value,
            ).selectAccessPoint(accessPointId)

            // The recenter target is updated even when the selection itself is unchanged.
            recenterAccessPointIdState.value = result.recenterAccessPointId
            if (result.changed) {
                selectedAccessPointIdState.value = result.selectedAccessPointId
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
    }
}
