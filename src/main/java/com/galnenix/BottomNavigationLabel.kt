/*
 * Renders a bottom navigation item's label as a single unwrapped line in the labelMedium style,
 * ellipsized when too long.
 */
package com.galnenix

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Composable
internal fun BottomNavigationLabel(
    itemContent: BottomNavigationItemContent,
) {
    // The explicit font size, taken from the item content in sp, takes precedence over the style's
    // own size.
    Text(
        text = itemContent.labelText,
        fontSize = itemContent.pageNameFontSizeSp.sp,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium
    )
}
