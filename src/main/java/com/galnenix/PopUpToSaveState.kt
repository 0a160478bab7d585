package com.galnenix

import androidx.navigation.PopUpToBuilder

/**
 * Saves the state of the destinations popped off the back stack so it can be restored later.
 */
internal val PopUpToSaveState: PopUpToBuilder.() -> Unit = {
    saveState = true
}
