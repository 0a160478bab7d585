/*
 * Renders the access watchlist screen with Jetpack Compose. LocationsRoute takes the raw access
 * points plus per-id maps of status, rating, alert preference and offline snapshot, and folds them
 * into one TripWatchlistState. LocationsScreen then draws a header, a summary panel, an optional
 * readiness brief and one card per item. The screen keeps no state of its own: each checkbox and
 * TextButton passes the item's accessPointId, or the whole item when preparing an offline card, to
 * a lambda the caller supplies, so the display changes only when the caller passes new data. The
 * private helpers at the end give the cards the same text colors and tile background.
 */
package com.galnenix.feature.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors
import com.galnenix.GalneNixTheme
import com.galnenix.OfficialSourceLink
import com.galnenix.core.data.ProAlertPreference
import com.galnenix.core.data.ProAlertTrigger
import com.galnenix.core.model.FishingQualityRating
import com.galnenix.core.model.OfflineTripCardSnapshot
import com.galnenix.core.model.RiverLocation
import com.galnenix.feature.conditions.ConditionsCardPhoto
import com.galnenix.feature.conditions.ConditionsChrome
import com.galnenix.feature.conditions.ConditionsDarkCard
import com.galnenix.feature.conditions.ConditionsPill

/**
 * Stateless entry point. The map parameters default to empty, so a caller that has only access
 * points and watched ids can still use it. Every lambda is passed unchanged to LocationsScreen.
 */
@Composable
fun LocationsRoute(
    accessPoints: List<RiverLocation>,
    watchedAccessPointIds: Set<String>,
    statusByAccessPointId: Map<String, WatchedAccessStatus> = emptyMap(),
    fishingQualityRatingsByAccessPointId: Map<String, FishingQualityRating> = emptyMap(),
    alertPreferencesByAccessPointId: Map<String, ProAlertPreference> = emptyMap(),
    offlineTripCardSnapshotsByAccessPointId: Map<String, OfflineTripCardSnapshot> = emptyMap(),
    onViewOnMap: (String) -> Unit,
    onCheckConditions: (String) -> Unit,
    onRemoveWatch: (String) -> Unit,
    onPrepareOfflineCard: (TripWatchlistItemState) -> Unit,
    onDeleteOfflineCard: (String) -> Unit,
    onSetAlertPreferenceEnabled: (String, Boolean) -> Unit,
    onSetAlertTriggerEnabled: (String, ProAlertTrigger, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The state is built inline rather than remembered, so TripWatchlistState.from runs again each
    // time this route recomposes. The fishing-quality map is passed under the name
    // ratingByAccessPointId.
    LocationsScreen(
        state = TripWatchlistState.from(
            accessPoints = accessPoints,
            watchedAccessPointIds = watchedAccessPointIds,
            statusByAccessPointId = statusByAccessPointId,
            ratingByAccessPointId = fishingQualityRatingsByAccessPointId,
            alertPreferencesByAccessPointId = alertPreferencesByAccessPointId,
            offlineTripCardSnapshotsByAccessPointId = offlineTripCardSnapshotsByAccessPointId
        ),
        onViewOnMap = onViewOnMap,
        onCheckConditions = onCheckConditions,
        onRemoveWatch = onRemoveWatch,
        onPrepareOfflineCard = onPrepareOfflineCard,
        onDeleteOfflineCard = onDeleteOfflineCard,
        onSetAlertPreferenceEnabled = onSetAlertPreferenceEnabled,
        onSetAlertTriggerEnabled = onSetAlertTriggerEnabled,
        modifier = modifier
    )
}

/**
 * Takes an already built state, so it can be driven without the raw maps. It reads only
 * state.title, copy, brief and items.
 */
@Composable
fun LocationsScreen(
    state: TripWatchlistState,
    onViewOnMap: (String) -> Unit,
    onCheckConditions: (String) -> Unit,
    onRemoveWatch: (String) -> Unit,
    onPrepareOfflineCard: (TripWatchlistItemState) -> Unit,
    onDeleteOfflineCard: (String) -> Unit,
    onSetAlertPreferenceEnabled: (String, Boolean) -> Unit,
    onSetAlertTriggerEnabled: (String, ProAlertTrigger, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. Background comes before verticalScroll, so the color fills the
    // whole viewport. Padding comes after it, so the 20 dp inset scrolls with the content instead
    // of staying fixed at the edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ConditionsChrome.backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Header text is fixed here and does not come from state.
        DarkPageHeader(
            title = "Access watchlist",
            subtitle = "Local trip-readiness checks for seeded Kenai access points."
        )

        DarkInlinePanel(title = state.title, body = state.copy)

        // The brief is optional. When state.brief is null the card is left out and the item cards
        // follow the summary panel directly.
        state.brief?.let { brief ->
            ProReadinessPreviewCard(brief = brief)
        }

        // Cards follow the order of state.items. No key is given, so Compose matches each card to
        // its slot by position.
        state.items.forEach { item ->
            WatchlistItemCard(
                item = item,
                onViewOnMap = onViewOnMap,
                onCheckConditions = onCheckConditions,
                onRemoveWatch = onRemoveWatch,
                onPrepareOfflineCard = onPrepareOfflineCard,
                onDeleteOfflineCard = onDeleteOfflineCard,
                onSetAlertPreferenceEnabled = onSetAlertPreferenceEnabled,
                onSetAlertTriggerEnabled = onSetAlertTriggerEnabled
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProReadinessPreviewCard(brief: TripWatchlistBriefState, modifier: Modifier = Modifier) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Planning
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = brief.title,
                color = KenaiColors.Cloud,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // The pill is drawn strong only for TripReadiness.BEST_TO_CHECK; every other readiness
            // value gets the default look.
            ConditionsPill(
                text = brief.readinessLabel,
                isStrong = brief.readiness == TripReadiness.BEST_TO_CHECK
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The prefix is added here, so a scoreLabel of "7.2" reads "Score 7.2".
                ConditionsPill(text = "Score ${brief.scoreLabel}")
                ConditionsPill(text = brief.confidenceLabel)
                ConditionsPill(text = brief.freshnessLabel)
            }
            Text(
                text = brief.accessName,
                color = KenaiColors.Cloud,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
        }
        Text(
            text = brief.why,
            color = KenaiColors.Cloud,
            style = MaterialTheme.typography.bodySmall
        )
        // The limiting factor line appears only when the brief has one.
        brief.limitingFactor?.let { limitingFactor ->
            Text(
                text = "Limiting factor: $limitingFactor",
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = brief.recommendedAction,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = brief.verifyBeforeLeaving,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
        DarkInlinePanel(title = "Pro readiness", body = brief.proPreviewCopy)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun WatchlistItemCard(
    item: TripWatchlistItemState,
    onViewOnMap: (String) -> Unit,
    onCheckConditions: (String) -> Unit,
    onRemoveWatch: (String) -> Unit,
    onPrepareOfflineCard: (TripWatchlistItemState) -> Unit,
    onDeleteOfflineCard: (String) -> Unit,
    onSetAlertPreferenceEnabled: (String, Boolean) -> Unit,
    onSetAlertTriggerEnabled: (String, ProAlertTrigger, Boolean) -> Unit
) {
    ConditionsDarkCard(
        photo = ConditionsCardPhoto.Note
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = item.accessName,
                color = KenaiColors.Cloud,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            ConditionsPill(text = item.statusLabel)
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Freshness, confidence and regulation check are objects whose label is read here,
                // while score and caution are already strings on the item.
                ConditionsPill(text = item.freshness.label)
                ConditionsPill(text = "Score ${item.scoreLabel}")
                ConditionsPill(text = item.confidence.label)
                ConditionsPill(text = item.cautionLabel)
                ConditionsPill(text = item.regulationCheck.label)
            }
        }
        Text(
            text = item.detail,
            color = KenaiColors.Cloud,
            style = MaterialTheme.typography.bodySmall
        )
        item.limitingFactor?.let { limitingFactor ->
            Text(
                text = "Limiting factor: $limitingFactor",
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = item.recommendedAction,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
        // Alert section order: the preference label panel, then the evaluation preview, then the
        // checkboxes that edit the preference.
        DarkInlinePanel(title = item.alertPreferenceLabel, body = item.alertPreferenceCopy)
        AlertEvaluationPreviewCard(preview = item.alertEvaluationPreview)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            AlertPreferenceCheckbox(
                label = "Local alert evaluation",
                checked = item.alertPreferenceEnabled,
                onCheckedChange = { enabled ->
                    onSetAlertPreferenceEnabled(item.accessPointId, enabled)
                }
            )
            // One checkbox per ProAlertTrigger entry, in enum declaration order, so adding an
            // entry adds a row without changes here.
            ProAlertTrigger.entries.forEach { trigger ->
                AlertPreferenceCheckbox(
                    label = trigger.displayLabel,
                    checked = trigger.displayLabel in item.alertTriggerLabels,
                    onCheckedChange = { enabled ->
                        onSetAlertTriggerEnabled(item.accessPointId, trigger, enabled)
                    }
                )
            }
        }
        DarkInlinePanel(title = "Pro readiness", body = item.proPreviewCopy)
        // The saved snapshot section is drawn only when a card has been stored for this access
        // point.
        item.offlineTripCard?.let { snapshot ->
            OfflineTripCardSnapshotCard(snapshot = snapshot)
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // One button both saves and refreshes. It passes the whole item so the caller can
            // build a snapshot from it, and its label depends on whether offlineTripCard is null.
            TextButton(onClick = { onPrepareOfflineCard(item) }) {
                Text(if (item.offlineTripCard == null) "Save offline card" else "Refresh offline card")
            }
            // Delete is offered only when a snapshot exists, which matches the Refresh label
            // above.
            if (item.offlineTripCard != null) {
                TextButton(onClick = { onDeleteOfflineCard(item.accessPointId) }) {
                    Text("Delete offline card")
                }
            }
            TextButton(onClick = { onViewOnMap(item.accessPointId) }) {
                Text("View map")
            }
            TextButton(onClick = { onCheckConditions(item.accessPointId) }) {
                Text("Check river conditions")
            }
            // The official source link is optional and sits in the same row as the buttons.
            item.officialSourceLink?.let { link ->
                OfficialSourceLink(label = link.label, url = link.url)
            }
            TextButton(onClick = { onRemoveWatch(item.accessPointId) }) {
                Text("Remove watch")
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AlertEvaluationPreviewCard(preview: AlertEvaluationPreviewState) {
    // The body joins two strings with a period and a space, so a watchingLabel of "A" and a copy
    // of "B" read "A. B".
    DarkInlinePanel(
        title = preview.statusLabel,
        body = "${preview.watchingLabel}. ${preview.copy}"
    )
    // An empty list emits no FlowRow at all, so no empty row is laid out.
    if (preview.matchedTriggerLabels.isNotEmpty()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            preview.matchedTriggerLabels.forEach { label ->
                ConditionsPill(text = label)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun OfflineTripCardSnapshotCard(snapshot: OfflineTripCardSnapshotState) {
    DarkInlinePanel(
        title = "${snapshot.statusLabel} - ${snapshot.savedAtLabel}",
        body = snapshot.copy
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        ConditionsPill(text = snapshot.readinessLabel)
        ConditionsPill(text = "Score ${snapshot.scoreLabel}")
        ConditionsPill(text = snapshot.freshnessLabel)
        ConditionsPill(text = snapshot.confidenceLabel)
    }
    snapshot.limitingFactor?.let { limitingFactor ->
        Text(
            text = "Saved limiting factor: $limitingFactor",
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
    }
    Text(
        text = snapshot.recommendedAction,
        color = KenaiColors.Mist,
        style = MaterialTheme.typography.bodySmall
    )
    Text(
        text = snapshot.officialSourceLabel,
        color = KenaiColors.Mist,
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
private fun AlertPreferenceCheckbox(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(
            text = label,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun DarkPageHeader(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = title,
            color = KenaiColors.Cloud,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = subtitle,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun DarkInlinePanel(title: String, body: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(
                color = ConditionsChrome.tileColor,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = title,
            color = KenaiColors.GlacialBlue,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = body,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Preview
@Composable
private fun LocationsScreenPreview() {
    GalneNixTheme {}
}
