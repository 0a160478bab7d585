/*
 * Renders the app's Conditions screen with Jetpack Compose: a scrolling column shows a loading
 * card, an error card with retry, or, once data is ready, a stack of dark cards for USGS gauge
 * readings, fish counts, regulations, an optional readiness brief and a condition timeline.
 * ConditionsRoute owns loading. It runs the state holder's load inside produceState and hands the
 * screen a retry callback that bumps a refresh counter, which restarts the load. ConditionsScreen
 * picks the cards from the UI state. Each card reads its text from a prebuilt state object and
 * uses status fields only to choose emphasis, visibility and availability. MeasurementTile and
 * ConditionsInlineNote wrap the shared metric tile and dark card, and preview functions render
 * sample states under the app theme.
 */
package com.galnenix.feature.conditions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnenix.GalneNixTheme
import com.galnenix.KenaiColors
import com.galnenix.feature.locations.ProReadinessPreviewCard
import com.galnenix.feature.locations.TripWatchlistBriefState

/**
 * Stateless screen that takes all data through uiState, the optional access name and the optional
 * watchlist brief, and raises one event, onRetry. Both the error card and the gauge card's retry
 * button call onRetry. Scrolling is applied before padding, so the 20 dp inset scrolls along with
 * the content.
 */
@Composable
fun ConditionsScreen(
    uiState: ConditionsUiState,
    modifier: Modifier = Modifier,
    selectedAccessName: String? = null,
    watchlistBrief: TripWatchlistBriefState? = null,
    onRetry: () -> Unit = {},
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ConditionsChrome.backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Conditions", color = KenaiColors.Cloud, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text("Current fishing outlook and source checks.", color = KenaiColors.Mist, style = MaterialTheme.typography.bodyMedium)
        }
        // The access note sits above every state, loading and error included, whenever a name is
        // selected; null hides it.
        if (selectedAccessName != null) {
            ConditionsInlineNote(
                title = selectedAccessName,
                body = "Broad Kenai conditions. Verify access and rules before fishing.",
                photo = ConditionsCardPhoto.Note,
            )
        }
        // Each UI state has its own branch. Ready always shows the gauge, fish count and
        // regulation cards in that order, and adds the sample pill, saved-reading note, brief and
        // timeline only when their inputs call for them.
        when (uiState) {
            ConditionsUiState.Loading -> LoadingConditionsCard()
            is ConditionsUiState.Ready -> {
                // Marks data that came from samples rather than a live load, as in the screen
                // preview below, which passes isSample = true.
                if (uiState.isSample) ConditionsPill("Sample reading")
                // A non-null notice is shown under a fixed Saved reading title, with its text
                // taken straight from the state.
                if (uiState.notice != null) ConditionsInlineNote(
                    title = "Saved reading",
                    body = uiState.notice,
                    photo = ConditionsCardPhoto.Note,
                )
                // The dashboard state is built from the whole Ready state plus the selected access
                // name, and since it is not remembered it is rebuilt each time this branch
                // recomposes.
                ConditionsInfoDashboard(
                    ConditionsInfoDashboardState.from(uiState, selectedAccessName),
                )
                // onRetry is passed through, so the gauge card can offer the same reload as the
                // error card when its state allows a retry.
                UsgsConditionCard(uiState.card, onRetry = onRetry)
                FishCountCard(uiState.fishCountCard)
                RegulationCard(uiState.regulationCard)
                if (watchlistBrief != null) {
                    ProReadinessPreviewCard(watchlistBrief)
                }
                ConditionTimelinePreviewCard(uiState.timelinePreview)
            }
            is ConditionsUiState.Error -> ErrorConditionsCard(uiState.message, onRetry)
        }
    }
}

/**
 * Emits nothing when shouldShow is false. The parent's spacedBy arrangement then adds no gap for
 * it, so no empty card or stray spacing appears at the end of the screen.
 */
@Composable
private fun ConditionTimelinePreviewCard(
  state: ConditionTimelinePreviewState,
  modifier: Modifier = Modifier,
) {
  if (!state.shouldShow) {
    return
  }

  ConditionsDarkCard(
    modifier = modifier.fillMaxWidth(),
    photo = ConditionsCardPhoto.History,
  ) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      Text(
        text = state.title,
        color = KenaiColors.Cloud,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
      )
      Text(
        text = state.contextLabel,
        color = KenaiColors.GlacialBlue,
        style = MaterialTheme.typography.labelMedium,
      )
      Text(
        text = state.cautionCopy,
        color = KenaiColors.Mist,
        style = MaterialTheme.typography.bodySmall,
      )
    }

    // Each timeline item becomes its own column after the header. The pill joins status and score
    // with one space, so a status label Rising and a score label 72 read "Rising 72".
    state.items.forEach { item ->
      Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ConditionsPill("${item.statusLabel} ${item.scoreLabel}")
        Text(
          text = item.timeLabel,
          color = KenaiColors.GlacialBlue,
          style = MaterialTheme.typography.labelMedium,
        )
        Text(
          text = item.summary,
          color = KenaiColors.Cloud,
          style = MaterialTheme.typography.bodySmall,
        )
        Text(
          text = item.supportingCopy,
          color = KenaiColors.Mist,
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
  }
}

// Engine condition summary card: headline, metric tiles, recommended action and the
// limiting and contributing factor lists. Tiles, action and factors are hidden when the
// engine has no data.
@Composable
private fun EngineConditionSummaryCard(
    state: EngineConditionSummaryState,
    modifier: Modifier = Modifier
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Outlook
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(state.title, color = KenaiColors.Cloud, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(state.contextLabel, color = KenaiColors.GlacialBlue, style = MaterialTheme.typography.labelMedium)
            // Only LIVE data gets the strong pill; every other data state shows it plain.
            ConditionsPill(text = state.freshnessLabel, isStrong = state.dataState == EngineConditionDataState.LIVE)
            // toIntOrNull turns a score text that is not a whole number into null, so the meter
            // gets no value instead of throwing; "64" gives 64.
            SegmentedConditionMeter(score = state.score.toIntOrNull())
        }
                // Tiles and freshness copy appear for every data state except UNAVAILABLE, while
                // the summary line after this block is shown in all states.
                if (state.dataState != EngineConditionDataState.UNAVAILABLE) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both tiles are marked available unconditionally because this block runs
                        // only when data is not UNAVAILABLE. weight(1f) on each splits the row
                        // width evenly.
                        ConditionsMetricTile(
                            metric = ConditionsInfoMetric("Score", state.score, state.statusLabel, isAvailable = true),
                            modifier = Modifier.weight(1f)
                        )
                        ConditionsMetricTile(
                            metric = ConditionsInfoMetric("Confidence", state.confidenceLabel, state.freshnessLabel, isAvailable = true),
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Text(state.freshnessCopy, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
                }
                Text(state.summary, color = KenaiColors.Cloud, style = MaterialTheme.typography.bodyMedium)
                if (state.dataState != EngineConditionDataState.UNAVAILABLE) {
                    Text(state.recommendedAction, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
                    // Each list is capped at its first three entries, so five limiting factors
                    // show only the first three; an empty list renders nothing.
                    EngineFactorList(title = "Limiting factors", factors = state.limitingFactors.take(3))
                    EngineFactorList(title = "Contributing factors", factors = state.contributingFactors.take(3))
                }
    }
}

/*
 * Lists engine factors under a title; shows nothing when there are no factors.
 */
@Composable
private fun EngineFactorList(title: String, factors: List<String>) {
    if (factors.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(title, color = KenaiColors.GlacialBlue, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        factors.forEach { factor ->
            Text("- $factor", color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
        }
    }
}

// Draws a dark conditions card with a title, source label, freshness pill, two metric tiles and
// three summary lines.
@Composable
fun FishCountCard(
    state: FishCountCardState,
    modifier: Modifier = Modifier
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.FishCount
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(state.title, color = KenaiColors.Cloud, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(state.sourceLabel, color = KenaiColors.GlacialBlue, style = MaterialTheme.typography.labelMedium)
            // Only a FRESH status makes the pill strong.
            ConditionsPill(state.freshnessLabel, isStrong = state.status == FishCountCardStatus.FRESH)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both tiles become unavailable together when status is UNAVAILABLE. Any other status
            // marks them available and shows whatever count text the state carries.
            ConditionsMetricTile(
                metric = ConditionsInfoMetric(
                    title = "Daily",
                    value = state.primaryCount,
                    detail = state.observedLabel,
                    isAvailable = state.status != FishCountCardStatus.UNAVAILABLE
                ),
                modifier = Modifier.weight(1f)
            )
            ConditionsMetricTile(
                metric = ConditionsInfoMetric(
                    title = "Season",
                    value = state.cumulativeCount,
                    detail = state.freshnessLabel,
                    isAvailable = state.status != FishCountCardStatus.UNAVAILABLE
                ),
                modifier = Modifier.weight(1f)
            )
        }
        // The observed label appears twice: as the Daily tile's detail and again here as a
        // standalone line.
        Text(state.observedLabel, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
        Text(state.summaryCopy, color = KenaiColors.Cloud, style = MaterialTheme.typography.bodyMedium)
        Text(state.detailCopy, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Shows regulation text from the state unchanged. Only the pill's emphasis depends on status, and
 * it is strong just for REFERENCE_AVAILABLE.
 */
@Composable
fun RegulationCard(
    state: RegulationCardState,
    modifier: Modifier = Modifier,
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Regulations,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = state.title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = KenaiColors.Cloud,
            )
            Text(
                text = state.sourceLabel,
                style = MaterialTheme.typography.labelMedium,
                color = KenaiColors.GlacialBlue,
            )
            ConditionsPill(
                text = state.statusLabel,
                isStrong = state.status == RegulationCardStatus.REFERENCE_AVAILABLE,
            )
        }
        Text(
            text = state.headline,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = KenaiColors.Cloud,
        )
        Text(
            text = state.summaryCopy,
            style = MaterialTheme.typography.bodyMedium,
            color = KenaiColors.Cloud,
        )
        Text(
            text = state.detailCopy,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.Mist,
        )
    }
}

/**
 * Connects the state holder to the stateless screen. The load runs in a produceState coroutine
 * keyed on the holder and the refresh token, so a new holder or a retry cancels any running load
 * and starts another.
 */
@Composable
fun ConditionsRoute(
    stateHolder: ConditionsStateHolder,
    modifier: Modifier = Modifier,
    selectedAccessName: String? = null,
    watchlistBrief: TripWatchlistBriefState? = null,
) {
    // Bumping the token restarts the producer and reloads the conditions.
    val refreshToken = remember { mutableIntStateOf(0) }
    val uiState by produceState<ConditionsUiState>(
        initialValue = ConditionsUiState.Loading,
        key1 = stateHolder,
        key2 = refreshToken.intValue,
    ) {
        // produceState keeps its state object across key changes. Without this reset, a retry
        // would keep showing the previous Error or Ready value until the new load returns; the
        // reset brings the spinner back first.
        value = ConditionsUiState.Loading
        // Whatever load returns, Ready or Error, becomes the screen state.
        value = stateHolder.load()
    }

    ConditionsScreen(
        uiState = uiState,
        modifier = modifier,
        selectedAccessName = selectedAccessName,
        watchlistBrief = watchlistBrief,
        onRetry = { refreshToken.intValue += 1 },
    )
}

// Loading, error, measurement and inline-note cards of the USGS conditions panel.
@Composable
private fun LoadingConditionsCard() {
    ConditionsDarkCard(
        photo = ConditionsCardPhoto.Loading,
    ) {
        // This align is the column-scope horizontal alignment, which pins the 28 dp spinner to the
        // start edge of the card's column.
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp).align(Alignment.Start),
            strokeWidth = 3.dp,
        )
        Text(
            text = "Loading USGS water data…",
            color = KenaiColors.Cloud,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = "Fetching current readings from the official gauge.",
            color = KenaiColors.Cloud,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Skeleton rows
        repeat(2) {
            // Two rounded bars, 14 dp tall and filled with white at 18 percent opacity, hint at
            // rows of data while the load runs.
            Box(
                modifier = Modifier
                    .fillMaxWidth().size(height = 14.dp, width = 0.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.18f)),
            )
        }
    }
}

/**
 * Puts the state's error message between a fixed title and a guidance line. Retry calls onRetry,
 * which in ConditionsRoute restarts the load.
 */
@Composable
private fun ErrorConditionsCard(message: String, onRetry: () -> Unit) {
    ConditionsDarkCard(
        photo = ConditionsCardPhoto.Error,
    ) {
        Text(
            text = "Water conditions unavailable",
            color = KenaiColors.Cloud,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = message,
            color = KenaiColors.Cloud,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = "Try again or check the official gauge before choosing a spot.",
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall,
        )
        // Aligned to the end edge of the card's column so it sits apart from the text.
        Button(
            onClick = onRetry,
            modifier = Modifier.align(Alignment.End),
        ) { Text("Retry") }
    }
}

/**
 * Adapts a gauge measurement to the shared metric tile. The label becomes the title and
 * displayText the value. The detail reads USGS when the measurement is available and Unavailable
 * otherwise, and availability is passed through.
 */
@Composable
internal fun MeasurementTile(measurement: UsgsConditionMeasurement, modifier: Modifier = Modifier) {
    ConditionsMetricTile(
        metric = ConditionsInfoMetric(
            measurement.label,
            measurement.displayText,
            if (measurement.isAvailable) "USGS" else "Unavailable",
            measurement.isAvailable,
        ),
        modifier = modifier,
    )
}

/**
 * Wraps a title and body in a full-width dark card. photo defaults to null, and the qualifier note
 * inside the gauge card relies on that default.
 */
@Composable
internal fun ConditionsInlineNote(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    photo: ConditionsCardPhoto? = null,
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = photo,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = KenaiColors.GlacialBlue,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = body,
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

// Private preview composables that render the condition card and the conditions screen
// under the app theme.

@Preview
@Composable
private fun UsgsConditionCardFreshPreview() {
    // Each preview feeds one named sample state and a no-op retry, so the card can be compared
    // across its fresh, stale, partial, unavailable and data-issue samples.
    GalneNixTheme {
        UsgsConditionCard(
            state = UsgsConditionCardSamples.fresh,
            onRetry = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardStalePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            state = UsgsConditionCardSamples.stale,
            onRetry = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardPartialDataPreview() {
    GalneNixTheme {
        UsgsConditionCard(
            state = UsgsConditionCardSamples.partialData,
            onRetry = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardUnavailablePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            state = UsgsConditionCardSamples.unavailable,
            onRetry = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardDataIssuePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            state = UsgsConditionCardSamples.dataIssue,
            onRetry = {}
        )
    }
}

@Preview
@Composable
private fun ConditionsScreenPreview() {
    GalneNixTheme {
        // Only card and isSample are given, so every other Ready field takes its default, and the
        // Sample reading pill is shown.
        ConditionsScreen(
            uiState = ConditionsUiState.Ready(
                card = UsgsConditionCardSamples.fresh,
                isSample = true
            )
        )
    }
}

/**
 * Main gauge card: site and source labels, a freshness pill that is strong only for FRESH, and
 * three equal-width tiles for flow, gage height and water temperature. Below them come the
 * observed and retrieved times, then summary and detail copy.
 */
@Composable
fun UsgsConditionCard(
    state: UsgsConditionCardState,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit = {},
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Gauge,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = state.siteLabel,
                style = MaterialTheme.typography.titleMedium,
                color = KenaiColors.Cloud,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = state.sourceName,
                style = MaterialTheme.typography.labelMedium,
                color = KenaiColors.GlacialBlue,
            )
            ConditionsPill(
                text = state.freshnessLabel,
                isStrong = state.status == UsgsConditionCardStatus.FRESH,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            MeasurementTile(
                measurement = state.flow,
                modifier = Modifier.weight(1f),
            )
            MeasurementTile(
                measurement = state.gageHeight,
                modifier = Modifier.weight(1f),
            )
            MeasurementTile(
                measurement = state.waterTemperature,
                modifier = Modifier.weight(1f),
            )
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = state.observedLabel,
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Mist,
            )
            Text(
                text = state.retrievedLabel,
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Mist,
            )
        }

        Text(
            text = state.summaryCopy,
            style = MaterialTheme.typography.bodyMedium,
            color = KenaiColors.Cloud,
        )
        Text(
            text = state.detailCopy,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.Mist,
        )

        // A qualifier note is added only when the state carries one; null leaves no note.
        state.qualifierNote?.let { note ->
            ConditionsInlineNote(title = "Qualifier", body = note)
        }

        // The button depends only on canRetry, not on status, so whatever builds the state decides
        // when a reload is offered.
        if (state.canRetry) {
            Button(
                onClick = onRetry,
                modifier = Modifier.align(Alignment.End),
            ) { Text("Retry") }
        }
    }
}
