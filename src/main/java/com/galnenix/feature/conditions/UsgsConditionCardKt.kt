package com.galnenix.feature.conditions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

/**
 * Renders one gauge card from a state whose labels and copy arrive already formatted, so this
 * function does no formatting or unit work.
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
            // Only FRESH status gets the fresh pill styling; every other status shows the same
            // label with the non-fresh look.
            ConditionsPill(
                text = state.freshnessLabel,
                isStrong = state.status == UsgsConditionCardStatus.FRESH,
            )
        }

        // Top alignment keeps the tiles lined up at their tops when one tile's content is taller
        // than the others.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weight 1f splits the row into three equal widths after the two 10.dp gaps.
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

        // A null qualifierNote leaves the note out entirely.
        state.qualifierNote?.let { note ->
            ConditionsInlineNote(title = "Qualifier", body = note)
        }

        // onRetry defaults to a no-op, so a caller whose state can retry must pass a handler.
        if (state.canRetry) {
            Button(
                onClick = onRetry,
                modifier = Modifier.align(Alignment.End),
            ) { Text("Retry") }
        }
    }
}
