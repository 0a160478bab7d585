/*
 * Holds the startup title, subtitle and a 1,200 ms splash duration as compile-time constants.
 */
package com.galnenix

object GalneNixStartupState {
    const val title: String = "Kenai Pulse"
    const val subtitle: String = "Kenai River map loading"
    const val splashDurationMillis: Long = 1_200
}
