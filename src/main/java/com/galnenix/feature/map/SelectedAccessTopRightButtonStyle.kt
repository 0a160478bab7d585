/*
 * The two visual styles for the top-right button: Normal and Watched.
 */
package com.galnenix.feature.map

enum class SelectedAccessTopRightButtonStyle {
    Normal,
    Watched,
}
