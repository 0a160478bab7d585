package com.galnenix.feature.conditions

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnenix.GalneNixTheme

// Private preview composables that render the condition card and the conditions screen
// under the app theme.

@Preview
@Composable
private fun UsgsConditionCardFreshPreview() {
    // The theme wrapper gives the card the app's colors and type, so the preview looks as it does
    // in the app.
    GalneNixTheme {
        // The retry callback does nothing here because previews are not interactive.
        UsgsConditionCard(
            conditions = FreshUsgsConditions,
            onRetryClick = {}
        )
    }
}

/**
 * Each card state has its own preview, so stale, partial, unavailable and data-issue rendering can
 * be compared side by side.
 */
@Preview
@Composable
private fun UsgsConditionCardStalePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            conditions = StaleUsgsConditions,
            onRetryClick = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardPartialDataPreview() {
    GalneNixTheme {
        UsgsConditionCard(
            conditions = PartialDataUsgsConditions,
            onRetryClick = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardUnavailablePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            conditions = UnavailableUsgsConditions,
            onRetryClick = {}
        )
    }
}

@Preview
@Composable
private fun UsgsConditionCardDataIssuePreview() {
    GalneNixTheme {
        UsgsConditionCard(
            conditions = DataIssueUsgsConditions,
            onRetryClick = {}
        )
    }
}

@Preview
@Composable
private fun ConditionsScreenPreview() {
    GalneNixTheme {
        ConditionsScreen(
            policyCounts = PolicyCounts(
                retainedFlagCount = 3,
                adultAlertTypeCount = 2,
                highImpactNamedStreamCount = 1
            )
        )
    }
}
