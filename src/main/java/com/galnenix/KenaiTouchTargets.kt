/*
 * Minimum size of 48 dp for any interactive touch target.
 */
package com.galnenix

import androidx.compose.ui.unit.dp

object KenaiTouchTargets {
    val minimum = 48.dp
}
