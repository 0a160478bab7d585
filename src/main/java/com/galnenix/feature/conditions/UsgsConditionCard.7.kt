package com.galnenix.feature.conditions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

// Loading, error, measurement and inline-note cards of the USGS conditions panel.
@Composable
private fun LoadingConditionsCard() {
    ConditionsDarkCard(
        photo = ConditionsCardPhoto.Loading,
    ) {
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
            // fillMaxWidth comes first, so its fixed width constraint overrides the 0.dp width in
            // size and each bar ends up full width and 14.dp tall. Clip comes before background so
            // the fill gets rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth().size(height = 14.dp, width = 0.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.18f)),
            )
        }
    }
}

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
        // Retry only calls the caller's callback. This card holds no retry state of its own.
        Button(
            onClick = onRetry,
            modifier = Modifier.align(Alignment.End),
        ) { Text("Retry") }
    }
}

@Composable
private fun MeasurementTile(measurement: UsgsConditionMeasurement, modifier: Modifier = Modifier) {
    // Arguments are positional and must follow ConditionsInfoMetric's parameter order. The source
    // reads "USGS" only when the measurement is available.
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
 * Title and body are shown as given. The photo defaults to null and is passed to the card
 * unchanged.
 */
@Composable
private fun ConditionsInlineNote(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    photo: ConditionsCardPhoto? = null,
) {
    // fillMaxWidth is chained after the caller's modifier, so any width limits the caller sets
    // first still bound it.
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
