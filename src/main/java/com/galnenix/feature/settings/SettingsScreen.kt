/*
 * Renders a scrollable, read-only page that reports which features are live, not ready yet, or out
 * of scope. SettingsRoute passes a fixed state from SettingsScreenState.productionReadiness() into
 * SettingsScreen. SettingsScreen groups the status items into photo-backed dark cards, then adds a
 * pro packaging card and a caution panel. Each group name serves as both the card heading and the
 * key that picks the card photo in settingsPhoto, so the group strings in the state must match
 * those literals exactly.
 */
package com.galnenix.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnenix.KenaiColors
import com.galnenix.GalneNixTheme
import com.galnenix.KenaiStatusTone
import com.galnenix.feature.conditions.ConditionsCardPhoto
import com.galnenix.feature.conditions.ConditionsChrome
import com.galnenix.feature.conditions.ConditionsDarkCard
import com.galnenix.feature.conditions.ConditionsPill

@Composable
fun SettingsRoute(
    modifier: Modifier = Modifier,
) {
    // The route takes no state of its own: every call renders the same factory-built content, and
    // only the modifier passes through.
    SettingsScreen(
        state = SettingsScreenState.productionReadiness(),
        modifier = modifier,
    )
}

@Composable
fun SettingsScreen(
    state: SettingsScreenState,
    modifier: Modifier = Modifier,
) {
    // fillMaxSize comes before verticalScroll so the scroll viewport is bounded by the screen.
    // Padding comes after it, so the 20dp inset scrolls with the content instead of staying fixed
    // at the edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ConditionsChrome.backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        DarkPageHeader(title = state.title, subtitle = "Coverage and limitations for this field build.")

        // groupBy keeps groups in the order of their first item, and items in their original order
        // within each group. For example, items in groups A, B, A give card A with two rows, then
        // card B with one.
        state.items.groupBy { it.group }.forEach { (group, items) ->
            ConditionsDarkCard(
                modifier = Modifier.fillMaxWidth(),
                photo = group.settingsPhoto(),
            ) {
                Text(
                    text = group,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = KenaiColors.Cloud
                )
                // Each row repeats its group as a pill, even though the card heading already names
                // that group.
                items.forEach { item ->
                    SettingsStatusRow(item = item)
                }
            }
        }

        ProPackagingCard(state = state.proPackaging)

        DarkInlinePanel(
            title = "Field caution",
            body = state.footer,
        )
    }
}

@Composable
private fun ProPackagingCard(state: ProPackagingState) {
    ConditionsDarkCard(
        modifier = Modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Planning,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = state.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = KenaiColors.Cloud,
            )
            Text(
                text = state.subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Mist,
            )
        }
        // Features use the same row layout as the grouped items, so each shows its own label and
        // group pills.
        state.features.forEach { item ->
            SettingsStatusRow(item = item)
        }
        DarkInlinePanel(
            title = "Preview only",
            body = state.footer,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SettingsStatusRow(item: SettingsStatusItem) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // With no item limit per row, wrapping depends only on width. When the screen is too
        // narrow, the group pill drops below the label pill, 6dp apart.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            // Only the Fresh tone gets a strong pill. Items with any other tone look identical.
            ConditionsPill(text = item.label, isStrong = item.tone == KenaiStatusTone.Fresh)
            ConditionsPill(text = item.group)
        }
        Text(
            text = item.status,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.Mist,
        )
    }
}

/**
 * The match is exact and case-sensitive. Any other group text, including a reworded one, falls
 * through to the Error photo.
 */
private fun String.settingsPhoto(): ConditionsCardPhoto = when (this) {
    "Not in this production scope" -> ConditionsCardPhoto.Regulations
    "Not production-ready yet" -> ConditionsCardPhoto.Loading
    "Live in this build" -> ConditionsCardPhoto.Outlook
    else -> ConditionsCardPhoto.Error
}

@Composable
private fun DarkPageHeader(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            color = KenaiColors.Cloud,
        )
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = KenaiColors.Mist,
        )
    }
}

@Composable
private fun DarkInlinePanel(title: String, body: String) {
    ConditionsDarkCard(
        modifier = Modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Note,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
            color = KenaiColors.GlacialBlue,
        )
        Text(
            text = body,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.Mist,
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SettingsScreenPreview() {
    GalneNixTheme {
        // The preview uses the same factory as the route, so it shows the content the screen ships
        // with.
        SettingsScreen(state = SettingsScreenState.productionReadiness())
    }
}
