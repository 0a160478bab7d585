/*
 * Waits the configured splash duration, then hides the startup splash.
 */
package com.galnenix

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun startupSplashTimer(showStartupSplash: MutableState<Boolean>) {
    delay(GalneNixStartupState.splashDurationMillis)
    showStartupSplash.value = false
}
