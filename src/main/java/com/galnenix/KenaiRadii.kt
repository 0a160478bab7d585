/*
 * Corner radii in dp, rising from chips through cards to sheets.
 */
package com.galnenix

import androidx.compose.ui.unit.dp

object KenaiRadii {
    val chip = 6.dp
    val control = 8.dp
    val card = 8.dp
    val overlay = 20.dp
    val sheet = 22.dp
}
