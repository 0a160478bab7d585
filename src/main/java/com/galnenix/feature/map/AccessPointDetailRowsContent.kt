package com.galnenix.feature.map

import androidx.compose.runtime.Composable

// Verification details for an access point; optional fields are left out when absent.
@Composable
internal fun AccessPointDetailRowsContent(state: AccessPointMenuState) {
    // Rows keep this order, with Confidence first and Note last. Those two always show, and any
    // null optional field drops its row.
    DetailRows(
        listOfNotNull(
            DetailRow("Confidence", state.verification.displayLabel),
            state.verification.source?.let { DetailRow("Sources", it) },
            state.verification.support?.let { DetailRow("Support", it) },
            state.verification.verificationNotes?.let { DetailRow("Verification Notes", it) },
            DetailRow("Note", state.verification.message),
        ),
    )
}
