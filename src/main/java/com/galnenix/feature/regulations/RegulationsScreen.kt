/*
 * Shows sport-fishing regulation status and official links for the Kenai. The route builds one
 * repository over an HTTP client, shows state built from an empty result at first, then swaps in
 * state from the repository's latest result. The screen only reads a prepared
 * RegulationsScreenState, so previews and tests can supply one directly.
 */
package com.galnenix.feature.regulations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnenix.KenaiColors
import com.galnenix.GalneNixTheme
import com.galnenix.OfficialSourceLink
import com.galnenix.core.data.LiveAdfgRegulationRepository
import com.galnenix.core.model.SportFishingRegulationResult
import com.galnenix.core.network.HttpAdfgSportFishingRegulationClient
import com.galnenix.feature.conditions.ConditionsCardPhoto
import com.galnenix.feature.conditions.ConditionsChrome
import com.galnenix.feature.conditions.ConditionsDarkCard
import com.galnenix.feature.conditions.ConditionsPill

@Composable
fun RegulationsRoute(modifier: Modifier = Modifier) {
    // remember keeps one repository across recompositions; a new instance each time would also
    // change the produceState key and restart the load.
    val repository = remember { LiveAdfgRegulationRepository(HttpAdfgSportFishingRegulationClient()) }
    // The empty result gives the screen a valid state to draw until the producer assigns the
    // loaded one.
    val state by produceState(
        initialValue = RegulationsScreenState.from(
            SportFishingRegulationResult(emptyList(), emptyList()),
        ),
        repository,
    ) {
        // This runs in the producer's coroutine once per repository key; assigning value
        // recomposes the screen with the new state.
        value = RegulationsScreenState.from(repository.latestKenaiRegulations())
    }
    RegulationsScreen(state, modifier)
}

@Composable
fun RegulationsScreen(state: RegulationsScreenState, modifier: Modifier = Modifier) {
    // Background comes before verticalScroll so the colour fills the whole screen, while padding
    // after it scrolls with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ConditionsChrome.backgroundColor)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Only the title comes from state; the subtitle is fixed text.
        DarkPageHeader(state.title, "Official ADF&G links for legal status.")
        ConditionsDarkCard(Modifier.fillMaxWidth(), ConditionsCardPhoto.Regulations) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Use official rules", style = MaterialTheme.typography.titleMedium, color = KenaiColors.Cloud, fontWeight = FontWeight.Bold)
                // The pill sits beside the fixed heading, so the status stays next to the "Use
                // official rules" text.
                ConditionsPill(state.statusLabel)
            }
            Text(
                state.caveat,
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Mist,
            )
            Text(state.summary, style = MaterialTheme.typography.bodyMedium, color = KenaiColors.Cloud)
            RegulationLinks(state.links)
        }
    }
}

@Composable
private fun DarkPageHeader(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall, color = KenaiColors.Cloud, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = KenaiColors.Mist)
    }
}

@Composable
private fun RegulationLinks(links: List<RegulationLinkState>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Links appear in list order, and an empty list leaves an empty column.
        links.forEach { link ->
            OfficialSourceLink(link.label, link.url)
        }
    }
}

/**
 * Uses the same empty result as the route's initial state, so it shows what appears before loading
 * finishes.
 */
@Preview
@Composable
private fun RegulationsScreenPreview() {
    GalneNixTheme {
        RegulationsScreen(
            RegulationsScreenState.from(SportFishingRegulationResult(emptyList(), emptyList())),
        )
    }
}
