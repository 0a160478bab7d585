/*
 * Shared Compose building blocks for field screens: a scrolling screen scaffold, a bordered card,
 * status badges, an icon badge, metric tiles, a notice banner and a link button. Badges, the icon
 * badge and the banner turn a KenaiStatusTone into color tokens through colors(tone). The
 * text-based StatusBadge also picks its icon by scanning the label for keywords. Most pieces take
 * their colors, radii and spacing from the KenaiColors, KenaiRadii and KenaiSpacing tokens, so
 * changing a token restyles them together.
 */
package com.galnenix

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun KenaiScreen(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    topContent: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Order matters here: the background is applied before verticalScroll, so it fills the visible
    // viewport, while the padding comes after, so it scrolls with the content. The scroll gives
    // children unbounded height, so a child that tries to fill the maximum height cannot be
    // measured.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(KenaiColors.Cloud)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Title and subtitle sit in their own column with 4dp spacing, so the outer 16dp gap only
        // separates the header, topContent and content from one another.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = KenaiColors.DeepChannel,
            )
            subtitle?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = KenaiColors.Gravel,
                )
            }
        }
        // This runs with the outer ColumnScope as receiver, so its children are siblings of the
        // header and get the 16dp spacing. When it is null nothing is placed, and spacedBy adds no
        // empty gap.
        topContent?.invoke(this)
        // Each composable emitted here directly is a separate child of the outer column, so each
        // one is spaced 16dp from the next.
        content()
    }
}

@Composable
fun FieldCard(
    modifier: Modifier = Modifier,
    statusColors: KenaiStatusColorTokens? = null,
    containerColor: Color = KenaiColors.Surface,
    shape: Shape = RoundedCornerShape(KenaiRadii.card),
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so any width the caller sets bounds the
    // card first and the card fills that width. Only the border reflects statusColors; the
    // container stays containerColor.
    OutlinedCard(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.outlinedCardColors(
            containerColor = containerColor,
            contentColor = KenaiColors.Text,
        ),
        border = BorderStroke(
            width = 1.dp,
            color = statusColors?.border ?: KenaiColors.CardBorder,
        ),
    ) {
        Column(
            modifier = Modifier.padding(KenaiSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.md),
            content = content,
        )
    }
}

/**
 * Convenience overload that turns the tone into color tokens and delegates to the token-based
 * StatusBadge below.
 */
@Composable
fun StatusBadge(
    label: String,
    tone: KenaiStatusTone,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    StatusBadge(
        label = label,
        colors = colors(tone),
        modifier = modifier,
        compact = compact,
    )
}

@Composable
fun StatusBadge(
    label: String,
    colors: KenaiStatusColorTokens,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // The icon depends only on the label text, not on the colors. For example, "Road closed" gets
    // the closed icon even when the colors come from a different tone.
    val iconRes = kenaiStatusIconRes(label)
    Surface(
        modifier = modifier.widthIn(min = 0.dp),
        shape = RoundedCornerShape(KenaiRadii.chip),
        color = colors.container,
        contentColor = colors.content,
        border = BorderStroke(width = 1.dp, color = colors.border),
    ) {
        // compact mode shrinks the padding, the gap, the icon size (12 vs 14dp) and the text style
        // together.
        Row(
            modifier = Modifier.padding(
                horizontal = if (compact) 8.dp else 10.dp,
                vertical = if (compact) 4.dp else KenaiSpacing.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When no keyword matches the label, the row holds only the text.
            if (iconRes != null) {
                // The label already carries the meaning, so the icon has no content description.
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 12.dp else 14.dp),
                )
            }
            Text(
                text = label,
                style = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * The badge is a square: with the default 38dp size and 7dp inset on each side, the image fills
 * 24dp. The tone defaults to Partial.
 */
@Composable
fun KenaiResourceIconBadge(
    iconRes: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tone: KenaiStatusTone = KenaiStatusTone.Partial,
    size: Dp = 38.dp,
) {
    val colors = colors(tone)
    Surface(
        modifier = modifier.size(size),
        shape = RoundedCornerShape(KenaiRadii.card),
        color = colors.container,
        contentColor = colors.content,
        border = BorderStroke(1.dp, colors.border),
    ) {
        Box(
            modifier = Modifier.padding(7.dp),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Composable
fun MetricTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    isAvailable: Boolean = true,
) {
    // An unavailable tile swaps to the Unavailable container and gravel content color. The label
    // stays gravel in both states.
    val container = if (isAvailable) KenaiColors.Mist else KenaiStatusColors.Unavailable.container
    val content = if (isAvailable) KenaiColors.DeepChannel else KenaiColors.Gravel

    Surface(
        modifier = modifier.widthIn(min = 0.dp),
        shape = RoundedCornerShape(KenaiRadii.card),
        color = container,
        contentColor = content,
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xxs),
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = KenaiColors.Gravel,
            )
            // This Text sets no color, so it takes the Surface contentColor: DeepChannel when the
            // metric is available, Gravel when it is not.
            Text(
                text = value,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )
            supportingText?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = KenaiColors.Gravel,
                )
            }
        }
    }
}

/**
 * Banner colored by tone (Partial by default) with an optional row of actions below the body.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SourceNoticeBanner(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    tone: KenaiStatusTone = KenaiStatusTone.Partial,
    actions: (@Composable FlowRowScope.() -> Unit)? = null,
) {
    val colors = colors(tone)
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(KenaiRadii.card),
        color = colors.container,
        contentColor = colors.content,
        border = BorderStroke(width = 1.dp, color = colors.border),
    ) {
        Column(
            modifier = Modifier.padding(KenaiSpacing.md),
            verticalArrangement = Arrangement.spacedBy(KenaiSpacing.xs),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = body,
                style = MaterialTheme.typography.bodySmall,
                color = KenaiColors.Text,
            )
            // The FlowRow wraps actions onto a new line only when the width runs out.
            // Int.MAX_VALUE sets no per-row item limit.
            actions?.let { actionContent ->
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    maxItemsInEachRow = Int.MAX_VALUE,
                    content = actionContent,
                )
            }
        }
    }
}

@Composable
fun OfficialSourceLink(
    label: String,
    url: String,
    modifier: Modifier = Modifier,
) {
    // The URI handler is read during composition, and the click lambda calls it with url as given.
    val uriHandler = LocalUriHandler.current
    TextButton(
        onClick = { uriHandler.openUri(url) },
        modifier = modifier.widthIn(min = 0.dp),
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Returns the first drawable whose keyword appears in the label, or null when none does.
 * String.lowercase uses the invariant locale, so matching does not depend on the device language.
 */
private fun kenaiStatusIconRes(label: String): Int? {
    val normalized = label.lowercase()
    // The order of the branches decides overlaps. "Partially restricted" matches "restricted"
    // before "partial", and "Cached, open" matches the stale icon before "open".
    return when {
        normalized.contains("closed") ||
            normalized.contains("closure") -> R.drawable.kp_status_status_closed
        normalized.contains("restricted") ||
            normalized.contains("restriction") -> R.drawable.kp_status_status_restricted
        normalized.contains("advisory") -> R.drawable.kp_status_status_advisory
        normalized.contains("partial") -> R.drawable.kp_ic_status_partial
        normalized.contains("estimated") -> R.drawable.kp_ic_status_estimated
        normalized.contains("stale") ||
            normalized.contains("cached") ||
            normalized.contains("expired") -> R.drawable.kp_ic_status_stale
        // This is a substring match, so "Reopened" also gets the open icon. "Closed" and "closure"
        // are already caught above.
        normalized.contains("open") -> R.drawable.kp_status_status_open
        // "live", "current" and "fresh" are checked last, so a label such as "Current closure"
        // gets the closed icon.
        normalized.contains("live") ||
            normalized.contains("current") ||
            normalized.contains("fresh") -> R.drawable.kp_ic_status_live
        else -> null
    }
}
