/*
 * Shows the explanation panel for a selected access advisory by reading the text fields of a
 * SelectedAccessAdvisoryModalState and stacking them in one column with 8dp gaps. A header row
 * holds the title and status line beside a close button, followed by the explanation, one line per
 * impact bullet, the recommended action and a freshness line.
 */
package com.galnenix.feature.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galnenix.KenaiColors

/**
 * Holds no state of its own: everything shown comes from state, and onClose is the only callback,
 * so the caller decides what dismissal means.
 */
@Composable
internal fun SelectedAccessAdvisoryExplanationContent(
    state: SelectedAccessAdvisoryModalState,
    onClose: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 14.dp, top = 10.dp, end = 10.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column whatever width the fixed 36dp close button leaves, so a
            // long title or status line is ellipsized rather than pushing the button off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = state.title,
                    style = MaterialTheme.typography.labelLarge,
                    color = KenaiColors.GlacialBlue,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = state.statusLine,
                    style = MaterialTheme.typography.labelMedium,
                    color = KenaiColors.Mist,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The 18dp corner radius is half of the 36dp size, which makes the button circular.
            TextButton(
                onClick = onClose,
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(18.dp),
            ) {
                Text("✕", color = KenaiColors.Cloud, style = MaterialTheme.typography.labelLarge)
            }
        }
        // Has no maxLines, so the explanation wraps to its full length, unlike the header texts.
        Text(
            text = state.explanation,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.Cloud,
        )
        // Each bullet becomes its own Text prefixed with "- ", so the parent's 8dp spacing also
        // falls between bullets; an empty list adds nothing.
        state.impactBullets.forEach { bullet ->
            Text(
                text = "- $bullet",
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Mist,
            )
        }
        Text(
            text = state.recommendedAction,
            style = MaterialTheme.typography.bodySmall,
            color = KenaiColors.GlacialBlue,
            fontWeight = FontWeight.SemiBold,
        )
        // Mist at 0.82 alpha dims the freshness line below the other Mist texts.
        Text(
            text = state.freshnessLine,
            style = MaterialTheme.typography.labelSmall,
            color = KenaiColors.Mist.copy(alpha = 0.82f),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
