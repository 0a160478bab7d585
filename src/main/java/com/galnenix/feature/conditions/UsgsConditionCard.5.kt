package com.galnenix.feature.conditions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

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
            // The pill is highlighted only for FRESH; every other status, UNAVAILABLE included,
            // draws it plain.
            ConditionsPill(state.freshnessLabel, highlighted = state.status == FishCountCardStatus.FRESH)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Both tiles use the same rule: only UNAVAILABLE marks them unavailable, so counts
            // under any other status are still shown. Equal weights split the row width evenly
            // between the two tiles.
            ConditionsMetricTile(
                metric = ConditionsInfoMetric(
                    label = "Daily",
                    value = state.primaryCount,
                    caption = state.observedLabel,
                    available = state.status != FishCountCardStatus.UNAVAILABLE
                ),
                modifier = Modifier.weight(1f)
            )
            // This tile's caption is freshnessLabel, while the daily tile's caption is
            // observedLabel.
            ConditionsMetricTile(
                metric = ConditionsInfoMetric(
                    label = "Season",
                    value = state.cumulativeCount,
                    caption = state.freshnessLabel,
                    available = state.status != FishCountCardStatus.UNAVAILABLE
                ),
                modifier = Modifier.weight(1f)
            )
        }
        // observedLabel also appears here, besides serving as the daily tile's caption.
        Text(state.observedLabel, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
        Text(state.summaryCopy, color = KenaiColors.Cloud, style = MaterialTheme.typography.bodyMedium)
        Text(state.detailCopy, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
    }
}
