package com.galnenix.feature.conditions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

/**
 * Shows a fixed header, an optional access note, then a body chosen by uiState. onRetry is shared
 * by the Ready state's USGS card and the Error card.
 */
@Composable
fun ConditionsScreen(
    uiState: ConditionsUiState,
    modifier: Modifier = Modifier,
    selectedAccessName: String? = null,
    watchlistBrief: com.galnenix.feature.locations.TripWatchlistBriefState? = null,
    onRetry: () -> Unit = {},
) {
    // Padding comes after verticalScroll, so it pads the scrolling content while the background
    // fills the whole screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ConditionsChrome.backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Conditions", color = KenaiColors.cloud, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text("Current fishing outlook and source checks.", color = KenaiColors.mist, style = MaterialTheme.typography.bodyMedium)
        }
        // This sits outside the when, so the note shows in Loading and Error states too.
        if (selectedAccessName != null) {
            ConditionsInlineNote(
                title = selectedAccessName,
                body = "Broad Kenai conditions. Verify access and rules before fishing.",
                photo = ConditionsCardPhoto.Note,
            )
        }
        when (uiState) {
            ConditionsUiState.Loading -> LoadingConditionsCard()
            is ConditionsUiState.Ready -> {
                // The sample and saved-reading markers render above the dashboard they qualify.
                if (uiState.isSample) ConditionsPill("Sample reading")
                if (uiState.notice != null) ConditionsInlineNote(
                    title = "Saved reading",
                    body = uiState.notice,
                    photo = ConditionsCardPhoto.Note,
                )
                ConditionsInfoDashboard(
                    ConditionsInfoDashboardState.from(uiState, selectedAccessName),
                )
                UsgsConditionCard(uiState.card, onRetry = onRetry)
                FishCountCard(uiState.fishCountCard)
                RegulationCard(uiState.regulationCard)
                // With a null brief the preview card is left out entirely.
                if (watchlistBrief != null) {
                    com.galnenix.feature.locations.ProReadinessPreviewCard(watchlistBrief)
                }
                ConditionTimelinePreviewCard(uiState.timelinePreview)
            }
            is ConditionsUiState.Error -> ErrorConditionsCard(uiState.message, onRetry)
        }
    }
}
