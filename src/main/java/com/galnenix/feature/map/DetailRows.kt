/*
 * Lays out a list of label-value pairs as a compact two-column block. Each DetailRow becomes one
 * full-width Row with the label on the left and the value on the right, in list order, and an
 * empty list draws an empty column. The map panels below use it for every labelled block.
 */
package com.galnenix.feature.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

// Label and value side by side, one row each, in the given order.
@Composable
internal fun DetailRows(rows: List<DetailRow>) {
    // 4 dp between rows; the column adds no padding of its own.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Rows are not keyed, so they are matched to their Row slots by position on recomposition.
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The label takes 0.4 of the width left after the 8 dp gap, the value 0.6. On a
                // 308 dp row, 300 dp is shared as 120 dp for the label and 180 dp for the value.
                Text(
                    text = row.label,
                    modifier = Modifier.weight(0.4f),
                    style = MaterialTheme.typography.labelMedium,
                    color = KenaiColors.Mist,
                    fontWeight = FontWeight.SemiBold,
                )
                // The value uses lighter body text in a different colour from the label, and it
                // wraps within its 60 percent share.
                Text(
                    text = row.value,
                    modifier = Modifier.weight(0.6f),
                    style = MaterialTheme.typography.bodySmall,
                    color = KenaiColors.Cloud,
                )
            }
        }
    }
}
