package com.galnenix.feature.conditions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galnenix.KenaiColors
import com.galnenix.feature.locations.TripWatchlistBriefState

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
            // The pill is highlighted only for REFERENCE_AVAILABLE; every other status shows its
            // label unhighlighted.
            ConditionsPill(
                text = state.statusLabel,
                selected = state.status == RegulationCardStatus.REFERENCE_AVAILABLE,
            )
        }
        // The headline and copy sit outside the column, so its 8.dp spacing does not apply to
        // them.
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

@Composable
fun ConditionsRoute(
    stateHolder: ConditionsStateHolder,
    modifier: Modifier = Modifier,
    selectedAccessName: String? = null,
    watchlistBrief: TripWatchlistBriefState? = null,
) {
    // Bumping the token restarts the producer and reloads the conditions.
    val refreshToken = remember { mutableIntStateOf(0) }
    // A different stateHolder also restarts the load, since it is a key alongside the refresh
    // token.
    val uiState by produceState<ConditionsUiState>(
        initialValue = ConditionsUiState.Loading,
        key1 = stateHolder,
        key2 = refreshToken.intValue,
    ) {
        // produceState keeps its last value when the keys change, so without this reset a retry
        // would keep showing the old error or content until load() returns.
        value = ConditionsUiState.Loading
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
