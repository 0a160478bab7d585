/*
 * Draws a horizontally scrolling strip of map filter buttons, followed by a field readiness label.
 * MapIntelligenceControls reads the option list, the active filter and the readiness text from the
 * state, and passes the caller's onSelectFilter down to each MapFilterButton. A button click
 * reports only the option's filter back up. The component holds no selection of its own, so the
 * highlighted button changes only when the caller supplies a new state with a different
 * activeFilter.
 */
package com.galnenix.feature.map

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galnenix.KenaiColors
import com.galnenix.KenaiRadii
import com.galnenix.core.model.FieldDataStatus

@Composable
fun MapIntelligenceControls(
    state: KenaiMapIntelligenceControlsState,
    onSelectFilter: (KenaiMapFilter) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .semantics {
                // Screen readers announce the active filter's long label here, while the buttons
                // themselves display only the short labels.
                contentDescription = "Map filter controls. Active filter ${state.activeFilter.label}."
            },
        shape = RoundedCornerShape(KenaiRadii.control),
        color = KenaiColors.DeepChannel.copy(alpha = 0.88f),
        contentColor = KenaiColors.Cloud,
        border = BorderStroke(1.dp, KenaiColors.GlacialBlue.copy(alpha = 0.36f)),
    ) {
        // Scrolling lets any number of options and the status text overflow sideways instead of
        // being squeezed, and the remembered scroll position survives recomposition.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selection is decided by equality with activeFilter, so two options carrying the same
            // filter would both appear selected.
            state.topFilterOptions.forEach { option ->
                MapFilterButton(
                    option = option,
                    selected = option.filter == state.activeFilter,
                    onSelect = onSelectFilter,
                )
            }
            // The readiness label is only shown while field data is not live.
            if (state.fieldReadinessLabel != FieldDataStatus.LIVE.label) {
                // The width cap plus single-line ellipsis keep a long readiness message from
                // pushing the filter buttons off the strip.
                Text(
                    text = state.fieldReadinessLabel,
                    modifier = Modifier
                        .widthIn(max = KenaiMapVisualTokens.controlStatusMaxWidthDp.dp)
                        .padding(horizontal = 6.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = KenaiColors.Mist,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
private fun MapFilterButton(
    option: KenaiMapFilterOption,
    selected: Boolean,
    onSelect: (KenaiMapFilter) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selection takes priority over enabled, so a selected option is highlighted even if it is not
    // enabled. Options that are neither selected nor enabled get no fill at all.
    val containerColor = when {
        selected -> KenaiColors.GlacialBlue.copy(alpha = 0.92f)
        option.enabled -> KenaiColors.Surface.copy(alpha = 0.10f)
        else -> Color.Transparent
    }
    // These colors pair with the fills above, so selected buttons get dark text on the light blue
    // fill.
    val contentColor = when {
        selected -> KenaiColors.DeepChannel
        option.enabled -> KenaiColors.Cloud
        else -> KenaiColors.Mist.copy(alpha = 0.68f)
    }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(KenaiRadii.control),
        color = containerColor,
        contentColor = contentColor,
        border = BorderStroke(
            width = 1.dp,
            color = if (selected) KenaiColors.Cloud.copy(alpha = 0.58f) else KenaiColors.GlacialBlue.copy(alpha = 0.20f),
        ),
    ) {
        TextButton(
            onClick = remember(onSelect, option) { { onSelect(option.filter) } },
            modifier = Modifier
                .minimumInteractiveComponentSize()
                .heightIn(min = KenaiMapVisualTokens.controlHeightDp.dp)
                .widthIn(min = KenaiMapVisualTokens.controlCompactWidthDp.dp),
            contentPadding = PaddingValues(horizontal = KenaiMapVisualTokens.controlFilterHorizontalPaddingDp.dp),
        ) {
            // The color is set explicitly because TextButton provides its own content color, which
            // would otherwise override the Surface's contentColor.
            Text(
                text = option.filter.shortLabel,
                style = MaterialTheme.typography.labelMedium,
                color = contentColor,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
