package com.galnenix.feature.conditions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors

/*
 * Lists engine factors under a title; shows nothing when there are no factors.
 */
@Composable
private fun EngineFactorList(title: String, factors: List<String>) {
    // Returning before the Column keeps the title from showing for an empty list, so callers can
    // pass any list unchecked.
    if (factors.isEmpty()) return
    // The 3 dp gap also separates the title from the first factor.
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(title, color = KenaiColors.glacialBlue, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        factors.forEach { factor ->
            Text("- $factor", color = KenaiColors.mist, style = MaterialTheme.typography.bodySmall)
        }
    }
}
