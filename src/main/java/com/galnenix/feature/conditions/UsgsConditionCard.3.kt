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
            // The pill is marked live only for LIVE data; every other data state shows it as not
            // live.
            ConditionsPill(text = state.freshnessLabel, live = state.dataState == EngineConditionDataState.LIVE)
            // The score is kept as text, so a non-numeric value such as a placeholder gives null
            // here and the meter gets no number.
            SegmentedConditionMeter(score = state.score.toIntOrNull())
        }
                // The metric tiles and freshness copy appear together and are hidden as a pair.
                if (state.dataState != EngineConditionDataState.UNAVAILABLE) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        ConditionsMetricTile(
                            metric = ConditionsInfoMetric("Score", state.score, state.statusLabel, live = true),
                            modifier = Modifier.weight(1f)
                        )
                        ConditionsMetricTile(
                            metric = ConditionsInfoMetric("Confidence", state.confidenceLabel, state.freshnessLabel, live = true),
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Text(state.freshnessCopy, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
                }
                // The summary is the one body line shown in every data state, so it has to make
                // sense when the engine is UNAVAILABLE.
                Text(state.summary, color = KenaiColors.Cloud, style = MaterialTheme.typography.bodyMedium)
                if (state.dataState != EngineConditionDataState.UNAVAILABLE) {
                    Text(state.recommendedAction, color = KenaiColors.Mist, style = MaterialTheme.typography.bodySmall)
                    // Each factor list shows at most its first three entries; an empty list still
                    // goes to EngineFactorList.
                    EngineFactorList(title = "Limiting factors", factors = state.limitingFactors.take(3))
                    EngineFactorList(title = "Contributing factors", factors = state.contributingFactors.take(3))
                }
    }
}
