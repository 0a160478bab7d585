/*
 * Spacing scale in dp, stepping from 4 up to 20.
 */
package com.galnenix

import androidx.compose.ui.unit.dp

object KenaiSpacing {
    val xxs = 4.dp
    val xs = 6.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
}
