/*
 * Draws the map screen's floating panels: the legend, the welcome window, the status panel, the
 * access preview card, the access-point detail sheet, the selected-access conditions panel and the
 * advisory overlay. Each panel renders a prepared state object and reports user actions back
 * through its callbacks; none of them keeps screen state of its own except the in-progress drag
 * amount. Several panels share the same surface, title, text, button and drag-handle helpers, so
 * their colours, padding and spacing stay aligned. The detail sheet and the conditions panel
 * change what they show by expansion level, and both map a finished drag on their handle to an
 * action.
 */
package com.galnenix.feature.map

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galnenix.KenaiColors
import com.galnenix.KenaiSpacing
import com.galnenix.KenaiStatusTone
import com.galnenix.StatusBadge
import java.util.Locale

// Plain text panels of the map screen. Every label comes from the panel states themselves.

@Composable
private fun KenaiMapPanelSurface(
    testTag: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Full width, then tagged, so tests find the panel at its full laid-out size; the caller's
    // modifier is applied first, so a width limit passed in still wins.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag(testTag),
        shape = RoundedCornerShape(KenaiMapPanelChrome.panelCornerRadiusDp.dp),
        color = KenaiColors.DeepChannel.copy(alpha = KenaiMapPanelChrome.panelContainerOpacity),
        contentColor = KenaiColors.Cloud,
    ) {
        // Padding is inside the translucent surface, so the background reaches the rounded edges.
        Column(
            modifier = Modifier.padding(
                horizontal = KenaiMapVisualTokens.selectedPanelHorizontalPaddingDp.dp,
                vertical = KenaiMapVisualTokens.selectedPanelVerticalPaddingDp.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xs),
        ) {
            // Children are stacked vertically with xs spacing; callers add only the panel's own
            // items.
            content()
        }
    }
}

/**
 * Bold title line shared by every panel.
 */
@Composable
private fun PanelTitle(text: String) {
    // Always Cloud coloured, so titles keep their colour whatever contentColor the enclosing
    // surface sets.
    Text(text = text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = KenaiColors.Cloud)
}

/**
 * Secondary body text in Mist, used for every plain line in the panels.
 */
@Composable
private fun PanelText(text: String) {
    Text(text = text, style = MaterialTheme.typography.bodySmall, color = KenaiColors.Mist)
}

/**
 * Button is enabled by default; only the copy-plus-code action in the detail sheet passes a
 * state-driven flag.
 */
@Composable
private fun PanelButton(label: String, onClick: () -> Unit, enabled: Boolean = true) {
    // A disabled TextButton ignores clicks; the label is dimmed to Mist at 60 percent alpha to
    // show it.
    TextButton(onClick = onClick, enabled = enabled) {
        Text(label, color = if (enabled) KenaiColors.GlacialBlue else KenaiColors.Mist.copy(alpha = 0.6f))
    }
}

/** Handle that turns a vertical drag into the given callback once the drag stops. */
@Composable
private fun PanelDragHandle(onDragStopped: (Float) -> Unit) {
    // The running drag total survives recomposition through remember. It is set to zero when a
    // drag starts and reported once when it stops. Deltas are in pixels and negative upward, so a
    // 30 px drag up reports -30.
    val dragAmount = remember { mutableFloatStateOf(0f) }
    // The whole full-width strip accepts the drag, not just the small pill drawn in its centre.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .draggable(
                orientation = Orientation.Vertical,
                state = rememberDraggableState { delta -> dragAmount.floatValue += delta },
                onDragStarted = { dragAmount.floatValue = 0f },
                onDragStopped = { onDragStopped(dragAmount.floatValue) },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The visible pill; RoundedCornerShape(50) uses 50 percent corners, giving a capsule.
        Box(
            modifier = Modifier
                .padding(vertical = KenaiSpacing.xxs)
                .size(KenaiMapVisualTokens.selectedPanelHandleWidthDp.dp, KenaiMapVisualTokens.selectedPanelHandleHeightDp.dp)
                .background(KenaiColors.Mist.copy(alpha = 0.5f), RoundedCornerShape(50)),
        )
    }
}

/**
 * Caps the legend at twice controlLegendWidthDp, so it stays narrower than the full-width panels.
 */
@Composable
internal fun KenaiMapLegend(rows: List<KenaiMapLegendRow>, summary: String) {
    // The legend uses a literal test tag, while the other panels take theirs from
    // KenaiMapTestTags.
    KenaiMapPanelSurface(
        testTag = "kenai-map-legend",
        modifier = Modifier.widthIn(max = KenaiMapVisualTokens.controlLegendWidthDp.dp * 2),
    ) {
        // The summary comes first, then one "label: description" line for each legend row, in
        // order.
        PanelText(summary)
        rows.forEach { row -> PanelText("${row.label}: ${row.description}") }
    }
}

/**
 * The checkbox is controlled: its checked state is read from welcomeWindowState, and a tap only
 * calls onDoNotShowAgainChange. The box changes only after the caller stores the new value and
 * passes back an updated state.
 */
@Composable
internal fun KenaiMapWelcomeWindow(
    panelState: KenaiMapPanelState,
    welcomeWindowState: KenaiMapWelcomeWindowState,
    onDoNotShowAgainChange: (Boolean) -> Unit,
    onClose: () -> Unit,
) {
    // Title, body, checkbox row and close button are laid out top to bottom in the shared panel
    // surface.
    KenaiMapPanelSurface(testTag = KenaiMapTestTags.welcomeWindow) {
        PanelTitle(panelState.title)
        PanelText(panelState.body)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = welcomeWindowState.doNotShowAgain, onCheckedChange = onDoNotShowAgainChange)
            PanelText("Don't show again")
        }
        PanelButton("Close", onClose)
    }
}

/**
 * Shows the selected location's status. Watching, recentring and clearing are each reported
 * through a callback, and each control appears only when the state allows it.
 */
@Composable
internal fun KenaiMapStatusPanel(
    state: KenaiMapPanelState,
    isWatched: Boolean,
    onRecenter: () -> Unit,
    onClear: () -> Unit,
    onToggleWatch: () -> Unit,
) {
    KenaiMapPanelSurface(testTag = KenaiMapTestTags.statusPanel) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(KenaiSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title column takes all remaining width, which pushes the watch button to the
            // right edge.
            Column(modifier = Modifier.weight(1f)) { PanelTitle(state.title) }
            val watchActionLabel = state.watchActionLabel
            // Both the permission flag and a label are needed; a label alone or the flag alone
            // draws no button.
            if (state.canToggleWatch && watchActionLabel != null) {
                // isWatched only switches between the two colour styles; the label text still
                // comes from the state.
                SelectedAccessTopRightButton(
                    spec = SelectedAccessTopRightButtonSpec(
                        label = watchActionLabel,
                        style = if (isWatched) SelectedAccessTopRightButtonStyle.Watched else SelectedAccessTopRightButtonStyle.Normal,
                    ),
                    onClick = onToggleWatch,
                )
            }
        }
        // The primary badge uses the state's tone; the secondary badge is always drawn with the
        // Partial tone.
        Row(horizontalArrangement = Arrangement.spacedBy(KenaiSpacing.xxs)) {
            state.primaryBadgeLabel?.let { StatusBadge(label = it, tone = state.primaryTone, compact = true) }
            state.secondaryBadgeLabel?.let { StatusBadge(label = it, tone = KenaiStatusTone.Partial, compact = true) }
        }
        // The planning badge sits on its own line below the badge row and is also always Partial.
        state.planningBadgeLabel?.let { StatusBadge(label = it, tone = KenaiStatusTone.Partial, compact = true) }
        state.planningDetail?.let { PanelText(it) }
        PanelText(state.body)
        // The loading line is extra text, so the body and detail rows below still show while the
        // map loads.
        if (state.showMapLoadingPlaceholder) PanelText("Map loading…")
        // The panel's row type is copied field by field into DetailRow so the shared DetailRows
        // layout can draw it.
        DetailRows(state.detailRows.map { DetailRow(it.label, it.value) })
        Row {
            // Either button, both or neither may show, each controlled by its own state flag.
            if (state.canRecenterSelection) PanelButton("Recenter", onRecenter)
            if (state.canClearSelection) PanelButton("Clear", onClear)
        }
    }
}

@Composable
private fun SelectedAccessTopRightButton(spec: SelectedAccessTopRightButtonSpec, onClick: () -> Unit) {
    // The Watched style fills the button with GlacialBlue and switches to dark text; the Normal
    // style keeps a faint fill with light text.
    val colors = when (spec.style) {
        SelectedAccessTopRightButtonStyle.Normal -> SelectedAccessButtonColors(
            container = KenaiColors.Cloud.copy(alpha = 0.10f),
            border = KenaiColors.GlacialBlue.copy(alpha = 0.36f),
            text = KenaiColors.Cloud,
        )
        SelectedAccessTopRightButtonStyle.Watched -> SelectedAccessButtonColors(
            container = KenaiColors.GlacialBlue.copy(alpha = 0.92f),
            border = KenaiColors.Cloud.copy(alpha = 0.58f),
            text = KenaiColors.DeepChannel,
        )
    }
    // A clickable Surface with a 1 dp border; its minimum height is the map's control height, so
    // the button matches the other map controls.
    Surface(
        onClick = onClick,
        modifier = Modifier.heightIn(min = KenaiMapVisualTokens.controlHeightDp.dp),
        shape = RoundedCornerShape(KenaiMapVisualTokens.fieldButtonRadiusDp.dp),
        color = colors.container,
        border = BorderStroke(1.dp, colors.border),
    ) {
        // The spec's width and height are minimums, so a longer label can make the button wider.
        Box(
            modifier = Modifier
                .widthIn(min = spec.widthDp.dp)
                .heightIn(min = spec.heightDp.dp)
                .padding(horizontal = KenaiSpacing.sm),
            contentAlignment = Alignment.Center,
        ) {
            Text(spec.label, color = colors.text, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * A short summary card for one access point; only the Details button leads further, through
 * onOpenDetails.
 */
@Composable
internal fun SelectedAccessPreviewCard(state: SelectedAccessPreviewState, onOpenDetails: () -> Unit) {
    KenaiMapPanelSurface(testTag = KenaiMapTestTags.previewCard) {
        PanelTitle(state.name)
        // The badge colour comes from FishingQualityUi.statusColors by colour key, not from a
        // status tone.
        StatusBadge(label = state.gradeLabel, colors = FishingQualityUi.statusColors(state.colorKey), compact = true)
        state.updatedTimeLabel?.let { PanelText(it) }
        DetailRows(state.metrics)
        PanelButton("Details", onOpenDetails)
    }
}

/**
 * A bottom sheet with three kinds of control: the drag handle, the expansion buttons and the
 * action buttons. Expansion is held by the caller and passed in, and every change is requested
 * through onExpansionChange or onClose.
 */
@Composable
internal fun AccessPointDetailSheet(
    state: AccessPointMenuState,
    expansion: AccessPointSheetExpansion,
    onExpansionChange: (AccessPointSheetExpansion) -> Unit,
    onClose: () -> Unit,
    onDirections: () -> Unit,
    onShare: () -> Unit,
    onCopyPlusCode: () -> Unit,
) {
    // The height is capped at maxSheetHeightDp, and the container uses the sheet's own opacity
    // rather than the shared panel opacity.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = AccessPointDetailSheetChrome.maxSheetHeightDp.dp)
            .testTag(KenaiMapTestTags.detailSheet),
        shape = RoundedCornerShape(KenaiMapPanelChrome.panelCornerRadiusDp.dp),
        color = KenaiColors.DeepChannel.copy(alpha = AccessPointDetailSheetChrome.containerOpacity),
        contentColor = KenaiColors.Cloud,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = KenaiSpacing.lg, vertical = KenaiSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xs),
        ) {
            // AccessPointSheetControls.dragAction decides the result from the current expansion
            // and the drag total. The sheet only carries out a target change or a close, and None
            // does nothing.
            PanelDragHandle { dragAmount ->
                when (val action = AccessPointSheetControls.dragAction(expansion, dragAmount)) {
                    is AccessPointSheetDragAction.Target -> onExpansionChange(action.expansion)
                    AccessPointSheetDragAction.Close -> onClose()
                    AccessPointSheetDragAction.None -> Unit
                }
            }
            PanelTitle(state.accessPoint.name)
            state.headerMeta?.let { PanelText(it) }
            // Access type and confidence always show together on one line.
            PanelText("${state.accessTypeLabel} · ${state.confidenceLabel}")
            // Quick facts are joined with " · " into one line, and the line is left out when there
            // are none.
            if (state.quickFacts.isNotEmpty()) PanelText(state.quickFacts.joinToString(" · ") { it.label })
            Row {
                PanelButton("Directions", onDirections)
                PanelButton("Share", onShare)
                // The copy button's label and enabled state both come from the state's actions.
                PanelButton(state.actions.copyPlusCodeLabel, onCopyPlusCode, enabled = state.actions.canCopyPlusCode)
            }
            // Any expansion other than Collapsed adds the access details, fishing notes and
            // current hints.
            if (expansion != AccessPointSheetExpansion.Collapsed) {
                DetailRows(state.accessDetails)
                // Each fishing note becomes a row only when it is present; when every note is
                // null, an empty DetailRows block is still drawn.
                state.fishingNotes?.let { notes ->
                    DetailRows(
                        listOfNotNull(
                            notes.species?.let { DetailRow("Species", it) },
                            notes.notes?.let { DetailRow("Fishing Notes", it) },
                            notes.seasonNotes?.let { DetailRow("Season", it) },
                            notes.relatedMentionName?.let { DetailRow("Related Spot", it) },
                        ),
                    )
                }
                // The current pulse hints show as label-value rows.
                DetailRows(state.currentPulseHints)
            }
            // Only Full adds the location, the remaining detail rows and the nearby businesses.
            if (expansion == AccessPointSheetExpansion.Full) {
                // Coordinates always appear; address and plus code only when known.
                DetailRows(
                    listOfNotNull(
                        state.locationDetails.address?.let { DetailRow("Address", it) },
                        state.locationDetails.plusCode?.let { DetailRow("Plus Code", it) },
                        DetailRow("Coordinates", state.locationDetails.coordinateLabel),
                    ),
                )
                // Further rows drawn by AccessPointDetailRowsContent from the same state.
                AccessPointDetailRowsContent(state)
                // One line for each business: name, then category and distance when present. The
                // distance is formatted with Locale.US to one decimal, so 1.26 shows as "1.3 mi"
                // on any device locale.
                state.nearbyBusinesses.forEach { business ->
                    PanelText(
                        listOfNotNull(
                            business.name,
                            business.category,
                            business.distanceMiles?.let { String.format(Locale.US, "%.1f mi", it) },
                        ).joinToString(" · "),
                    )
                }
                // Shown only as a text hint; nothing here opens the further businesses.
                if (state.hasMoreNearbyBusinesses) PanelText("More businesses nearby")
            }
            Row {
                // The buttons depend on the current expansion. A button with closesSheet set, or
                // with no target, closes the sheet; any other moves the sheet to its target.
                AccessPointSheetControls.forExpansion(expansion).forEach { control ->
                    PanelButton(control.label, {
                        val target = control.target
                        if (control.closesSheet || target == null) onClose() else onExpansionChange(target)
                    })
                }
            }
        }
    }
}

/**
 * Shows one selected access in two sizes, compact and expanded. The expanded flag is passed in,
 * and every change is requested through onAction as Expand, Minimize or Close.
 */
@Composable
internal fun SelectedAccessConditionsPanel(
    state: SelectedAccessConditionsPanelState,
    expanded: Boolean,
    hasAdvisoryExplanation: Boolean,
    onAction: (SelectedAccessPanelDragAction) -> Unit,
    onOpenAdvisoryExplanation: () -> Unit,
) {
    // The compact limits come straight from the visual tokens.
    val chromeLayout = SelectedAccessPanelChromeLayout(
        compactMaxHeightDp = KenaiMapVisualTokens.selectedPanelCompactMaxHeightDp,
        compactContextChipLimit = KenaiMapVisualTokens.selectedPanelCompactChipLimit,
    )
    // The first section leads; the others show only when the panel is expanded.
    val sectionLayout = SelectedAccessPanelSectionLayout(
        prioritySection = state.sections.firstOrNull(),
        detailSections = state.sections.drop(1),
    )
    // The corner radius and opacity come from this panel's own chrome, not from the shared panel
    // surface.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(KenaiMapTestTags.conditionsPanel),
        shape = RoundedCornerShape(SelectedAccessConditionsPanelChrome.cornerRadiusDp.dp),
        color = KenaiColors.DeepChannel.copy(alpha = SelectedAccessConditionsPanelChrome.containerOpacity),
        contentColor = KenaiColors.Cloud,
    ) {
        // The height cap comes before verticalScroll, so content taller than the cap scrolls
        // inside it. The padding comes after, so it scrolls with the content.
        Column(
            modifier = Modifier
                .heightIn(
                    max = if (expanded) {
                        KenaiMapVisualTokens.selectedPanelMaxExpandedHeightDp.dp
                    } else {
                        chromeLayout.compactMaxHeightDp.dp
                    },
                )
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = KenaiMapVisualTokens.selectedPanelHorizontalPaddingDp.dp,
                    vertical = KenaiMapVisualTokens.selectedPanelVerticalPaddingDp.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xs),
        ) {
            // A drag counts only when its total is beyond 10 px. Upward drags only expand, and
            // only when compact. Downward drags minimize when expanded and close when compact. A
            // 25 px pull down while compact closes the panel. A 25 px push up while already
            // expanded does nothing.
            PanelDragHandle { dragAmount ->
                onAction(
                    when {
                        dragAmount < -10f && !expanded -> SelectedAccessPanelDragAction.Expand
                        dragAmount > 10f && expanded -> SelectedAccessPanelDragAction.Minimize
                        dragAmount > 10f -> SelectedAccessPanelDragAction.Close
                        else -> SelectedAccessPanelDragAction.None
                    },
                )
            }
            PanelTitle(state.name)
            Row(horizontalArrangement = Arrangement.spacedBy(KenaiSpacing.xxs)) {
                // The grade and score are joined: a score of 72 adds "72/100" after the grade,
                // separated by " · ". A null score leaves only the grade.
                StatusBadge(
                    label = listOfNotNull(state.gradeLabel, state.conditionScore?.let { "$it/100" }).joinToString(" · "),
                    colors = FishingQualityUi.statusColors(state.colorKey),
                    compact = true,
                )
                // The access status has its own badge and tone, next to the quality badge.
                StatusBadge(label = state.accessStatusLabel, tone = state.accessStatusTone, compact = true)
            }
            StatusBadge(
                label = "${state.recommendationLabel} · ${state.recommendationConfidenceLabel}",
                tone = state.recommendationTone,
                compact = true,
            )
            PanelText(state.recommendationReason)
            PanelText(state.updatedTimeLabel)
            // Both the notice badge and its headline are tied to the notice. The Why? button also
            // needs hasAdvisoryExplanation.
            state.notice?.let { notice ->
                StatusBadge(label = notice.label, tone = notice.tone, compact = true)
                PanelText(notice.headline)
                if (hasAdvisoryExplanation) PanelButton("Why?", onOpenAdvisoryExplanation)
            }
            if (state.contextChips.isNotEmpty()) {
                // Chips are capped at compactContextChipLimit in both sizes, not only when
                // compact.
                PanelText(state.contextChips.take(chromeLayout.compactContextChipLimit).joinToString(" · ") { it.label })
            }
            // Compact metrics always show, so the key numbers stay visible while collapsed.
            DetailRows(state.compactMetrics.map { DetailRow(it.label, it.value) })
            // With no sections, nothing shows here, and the expanded list below is empty too.
            sectionLayout.prioritySection?.let { ConditionSection(it) }
            if (expanded) sectionLayout.detailSections.forEach { ConditionSection(it) }
            Row {
                // The buttons send the same actions as the drag handle, so both ways of resizing
                // stay in step.
                if (expanded) {
                    PanelButton("Less", { onAction(SelectedAccessPanelDragAction.Minimize) })
                } else {
                    PanelButton("More", { onAction(SelectedAccessPanelDragAction.Expand) })
                }
                PanelButton("Close", { onAction(SelectedAccessPanelDragAction.Close) })
            }
        }
    }
}

/**
 * Each section has a badge title, its label-value rows, then free text lines, in that order.
 */
@Composable
private fun ConditionSection(section: SelectedAccessConditionSection) {
    Column(verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xxs)) {
        StatusBadge(label = section.title, tone = section.tone, compact = true)
        DetailRows(section.rows.map { DetailRow(it.label, it.value) })
        section.bodyLines.forEach { PanelText(it) }
    }
}

/**
 * A full panel for the advisory explanation; its content and close handling are delegated to
 * SelectedAccessAdvisoryExplanationContent.
 */
@Composable
internal fun SelectedAccessAdvisoryExplanationOverlay(
    state: SelectedAccessAdvisoryModalState,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first and the lg padding is added outside the surface, leaving a
    // margin around the opaque panel.
    Surface(
        modifier = modifier
            .padding(KenaiSpacing.lg)
            .testTag(KenaiMapTestTags.advisoryExplanation),
        shape = RoundedCornerShape(SelectedAccessConditionsPanelChrome.cornerRadiusDp.dp),
        color = KenaiColors.DeepChannel,
        contentColor = KenaiColors.Cloud,
    ) {
        SelectedAccessAdvisoryExplanationContent(state = state, onClose = onClose)
    }
}
