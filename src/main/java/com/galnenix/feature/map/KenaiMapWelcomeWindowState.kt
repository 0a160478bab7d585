/*
 * Immutable state for the welcome window: initial builds it from the saved preference,
 * withDoNotShowAgain tracks the checkbox, and close hides the window.
 */
package com.galnenix.feature.map

internal data class KenaiMapWelcomeWindowState(
    val isVisible: Boolean,
    val doNotShowAgain: Boolean,
    val shouldPersistHiddenPreference: Boolean = false
) {
    /**
     * Clears the persist flag, so toggling the checkbox alone never asks for the preference to be
     * saved.
     */
    fun withDoNotShowAgain(checked: Boolean): KenaiMapWelcomeWindowState {
        return copy(doNotShowAgain = checked, shouldPersistHiddenPreference = false)
    }

    /**
     * Only here is the persist flag set, and only when the checkbox was checked at close time.
     */
    fun close(): KenaiMapWelcomeWindowState {
        return copy(
            isVisible = false,
            shouldPersistHiddenPreference = doNotShowAgain
        )
    }

    companion object {
        /**
         * A saved hidden preference starts the window hidden with the checkbox already checked.
         */
        fun initial(hiddenByPreference: Boolean): KenaiMapWelcomeWindowState {
            return KenaiMapWelcomeWindowState(
                isVisible = !hiddenByPreference,
                doNotShowAgain = hiddenByPreference
            )
        }
    }
}
