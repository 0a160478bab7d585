package com.galnenix.feature.conditions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

@Composable
internal fun UsgsConditionCard(
  uiState: ConditionRefreshUiState,
  earthquakeState: UsgsEarthquakeCardState?,
  streamgageState: UsgsStreamgageCardState?,
  onRefreshUsgs: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The card is skipped only when both USGS states are null. A lone earthquake state still renders
  // the header, the stale message and the caution line.
  if (earthquakeState == null && streamgageState == null) {
    return
  }

  ConditionsSectionCard(
    photo = ConditionsCardPhoto.Details,
    title = "Public live sensors",
    actions = {
      ConditionsRefreshButton(
        isRefreshing = uiState.isUsgsRefreshing,
        label = "Refresh USGS",
        onRefresh = onRefreshUsgs,
      )
    },
  ) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      Text(
        text = "USGS public data",
        color = KenaiColors.GlacialBlue,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
      )

      val recentSampleLabels = streamgageState?.recentSampleLabels
      if (!recentSampleLabels.isNullOrEmpty()) {
        // At most three sample labels are shown, in list order. A null or empty list shows none.
        recentSampleLabels.take(3).forEach { sampleLabel ->
          Text(
            text = sampleLabel,
            color = KenaiColors.Mist,
            style = MaterialTheme.typography.bodySmall,
          )
        }
      }

      // The null check on the chained property also smart-casts streamgageState, so the label is
      // read without another safe call.
      if (streamgageState?.rainSignalLabel != null) {
        Text(
          text = streamgageState.rainSignalLabel,
          color = KenaiColors.Mist,
          style = MaterialTheme.typography.bodySmall,
        )
      }

      if (streamgageState?.confidenceLabel != null) {
        Text(
          text = streamgageState.confidenceLabel,
          color = KenaiColors.Mist,
          style = MaterialTheme.typography.labelSmall,
        )
      }

      if (uiState.usgsStaleMessage != null) {
        Text(
          text = uiState.usgsStaleMessage,
          color = KenaiColors.CloudDim,
          style = MaterialTheme.typography.labelSmall,
        )
      }

      // This caution line shows whenever the card renders, whatever data is present.
      Text(
        text = "Recreational caution only",
        color = KenaiColors.WarningAmber,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
      )
    }
  }
}

@Composable
private fun ConditionTimelinePreviewCard(
  state: ConditionTimelinePreviewState,
  modifier: Modifier = Modifier,
) {
  // When shouldShow is false, nothing is emitted, including the card frame.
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

    // Items sit outside the header Column, so their spacing comes from ConditionsDarkCard's
    // content layout, not from the 8.dp above.
    state.items.forEach { item ->
      Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Status and score share one pill, joined by a single space.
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
