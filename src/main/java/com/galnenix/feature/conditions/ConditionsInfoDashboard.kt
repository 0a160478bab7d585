/*
 * Builds a dark, photo-backed card that turns a ConditionsInfoDashboardState into a stacked
 * conditions summary. ConditionsInfoDashboard lays out, from top to bottom, a forecast strip of up
 * to five days, the title and score text, a five-segment meter, a confidence pill, the action and
 * summary text, and four metric tiles. ConditionsDarkCard, ConditionsPill, ConditionsMetricTile
 * and SegmentedConditionMeter are public and can be reused on their own. Whether the card draws
 * its photo backdrop depends on LocalConditionsPhotoBackgroundsEnabled at the point of
 * composition. Colors, radii and text styles come from ConditionsChrome, KenaiColors, KenaiRadii
 * and the MaterialTheme typography.
 */
package com.galnenix.feature.conditions

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnenix.KenaiColors
import com.galnenix.KenaiRadii

/**
 * Defaults to true, so photo backdrops appear unless an ancestor provides false through
 * CompositionLocalProvider. Because this is made with compositionLocalOf, changing the provided
 * value recomposes the cards that read it.
 */
val LocalConditionsPhotoBackgroundsEnabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }

/**
 * The opt-in is needed because FlowRow, used for the confidence pill, is an experimental layout
 * API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ConditionsInfoDashboard(
    state: ConditionsInfoDashboardState,
    modifier: Modifier = Modifier
) {
    ConditionsDarkCard(
        modifier = modifier.fillMaxWidth(),
        photo = ConditionsCardPhoto.Pulse
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            ForecastStrip(days = state.forecastDays)
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(
                    text = state.contextLabel,
                    color = KenaiColors.GlacialBlue,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Row measures its unweighted children first. The score label therefore keeps its
                // full width, and the weighted title column gets whatever is left, so a long title
                // is cut with an ellipsis instead of pushing the score off the card.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        Text(
                            text = state.title,
                            color = KenaiColors.Cloud,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = state.outlookLabel,
                            color = KenaiColors.Mist,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // No overflow is set here, so a long score label is clipped after one line
                    // rather than ending in an ellipsis.
                    Text(
                        text = state.scoreLabel,
                        color = KenaiColors.Cloud,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }
            // The meter is drawn even when scoreValue is null; in that case it shows faded
            // segments and no marker.
            SegmentedConditionMeter(score = state.scoreValue)
            // The pill is shown only when a numeric score exists. With a null score, the
            // confidence label is not shown at all.
            if (state.scoreValue != null) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    ConditionsPill(text = state.confidenceLabel, isStrong = true)
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = state.primaryAction,
                    color = KenaiColors.Cloud,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = state.summary,
                    color = KenaiColors.Mist,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Fish count and regulation each span the full width. Flow and water temperature share
            // the middle row in equal halves, with an 8dp gap between them.
            ConditionsMetricTile(metric = state.fishCountMetric, modifier = Modifier.fillMaxWidth(), compact = true)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                ConditionsMetricTile(metric = state.flowMetric, modifier = Modifier.weight(1f), compact = true)
                ConditionsMetricTile(metric = state.waterTemperatureMetric, modifier = Modifier.weight(1f), compact = true)
            }
            ConditionsMetricTile(metric = state.regulationMetric, modifier = Modifier.fillMaxWidth(), compact = true)
        }
    }
}

@Composable
private fun ForecastStrip(
    days: List<ConditionsForecastDay>,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The heading is fixed text and does not depend on days.size, so a list with fewer than
        // five entries still appears under this label.
        Text(
            text = "5-day forecast",
            color = KenaiColors.GlacialBlue,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Entries after the fifth are ignored. Each tile has weight 1f, so three days give
            // three equal tiles that fill the width. An empty list leaves only the heading and an
            // empty row.
            days.take(5).forEach { day ->
                ForecastDayTile(day = day, modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun ForecastDayTile(
    day: ConditionsForecastDay,
    modifier: Modifier = Modifier
) {
    // An unavailable day keeps its border and all four labels; only the fill switches to the muted
    // tile color.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(KenaiRadii.card),
        color = if (day.isAvailable) ConditionsChrome.tileColor else ConditionsChrome.mutedTileColor,
        contentColor = KenaiColors.Cloud,
        border = BorderStroke(1.dp, ConditionsChrome.borderColor)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The font sizes are reduced (9sp, 10sp, 8sp) so that five narrow tiles fit side by
            // side.
            Text(
                text = day.dayLabel,
                color = KenaiColors.GlacialBlue,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = day.temperatureLabel,
                color = KenaiColors.Cloud,
                style = MaterialTheme.typography.labelMedium.copy(fontSize = 10.sp),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = day.shortForecast,
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = day.precipitationLabel,
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun ConditionsDarkCard(
    modifier: Modifier = Modifier,
    photo: ConditionsCardPhoto? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(KenaiRadii.card),
        color = ConditionsChrome.cardColor,
        contentColor = KenaiColors.Cloud,
        border = BorderStroke(1.dp, ConditionsChrome.borderColor)
    ) {
        // Children of a Box are drawn in order. The photo, the scrim and the gradient are stacked
        // in that sequence, and the content column is drawn last, on top of them.
        Box {
            // Optional photo backdrop, dimmed by a scrim and a gradient so the text stays readable
            if (LocalConditionsPhotoBackgroundsEnabled.current && photo != null) {
                // matchParentSize sizes the image to the Box after the Box has been measured, so
                // the Column alone sets the card's height. Crop fills that area whatever the
                // image's aspect ratio. The 0.6 alpha is applied to the whole image layer.
                Image(
                    painter = painterResource(photo.drawableRes),
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer { alpha = 0.6f },
                    contentScale = ContentScale.Crop
                )
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(ConditionsChrome.photoScrim)
                )
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(ConditionsChrome.photoGradient)
                )
            }
            // This 12dp spacing separates the caller's top-level children. ConditionsInfoDashboard
            // passes one Column, which sets its own 10dp spacing inside.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = content
            )
        }
    }
}

@Composable
fun ConditionsPill(
    text: String,
    modifier: Modifier = Modifier,
    isStrong: Boolean = false
) {
    // A strong pill gets a translucent glacial-blue fill, a more opaque glacial-blue border and
    // Cloud text. Otherwise it uses the ordinary tile fill, the ordinary border and Mist text.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(KenaiRadii.chip),
        color = if (isStrong) KenaiColors.GlacialBlue.copy(alpha = 0.18f) else ConditionsChrome.tileColor,
        contentColor = if (isStrong) KenaiColors.Cloud else KenaiColors.Mist,
        border = BorderStroke(
            1.dp,
            if (isStrong) KenaiColors.GlacialBlue.copy(alpha = 0.58f) else ConditionsChrome.borderColor
        )
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun ConditionsMetricTile(
    metric: ConditionsInfoMetric,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    // An unavailable metric is marked twice: with the muted fill and with a translucent amber
    // border instead of the usual one.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(KenaiRadii.card),
        color = if (metric.isAvailable) ConditionsChrome.tileColor else ConditionsChrome.mutedTileColor,
        contentColor = KenaiColors.Cloud,
        border = BorderStroke(
            1.dp,
            if (metric.isAvailable) ConditionsChrome.borderColor else KenaiColors.WarningAmber.copy(alpha = 0.45f)
        )
    ) {
        // compact shrinks the padding from 10dp to 8dp and the spacing from 3dp to 2dp. It also
        // moves all three text styles down a size: for example, the value uses labelLarge instead
        // of titleSmall.
        Column(
            modifier = Modifier.padding(if (compact) 8.dp else 10.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 2.dp else 3.dp)
        ) {
            Text(
                text = metric.title,
                color = KenaiColors.GlacialBlue,
                style = if (compact) {
                    MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp)
                } else {
                    MaterialTheme.typography.labelSmall
                },
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = metric.value,
                color = KenaiColors.Cloud,
                style = if (compact) {
                    MaterialTheme.typography.labelLarge
                } else {
                    MaterialTheme.typography.titleSmall
                },
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = metric.detail,
                color = KenaiColors.Mist,
                style = if (compact) {
                    MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
                } else {
                    MaterialTheme.typography.bodySmall
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Shows a metric as a horizontal row, with the title on the left and the value and detail stacked
 * on the right. Unlike ConditionsMetricTile, it ignores isAvailable.
 */
@Composable
private fun ConditionsCheckRow(
    metric: ConditionsInfoMetric,
    modifier: Modifier = Modifier
) {
    // background comes before padding, so the rounded fill also covers the 10dp padding area. The
    // 0.28 and 0.72 weights add up to 1 and split the width that remains after the 12dp gap.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ConditionsChrome.tileColor, RoundedCornerShape(KenaiRadii.card))
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = metric.title,
            modifier = Modifier.weight(0.28f),
            color = KenaiColors.GlacialBlue,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Column(
            modifier = Modifier.weight(0.72f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = metric.value,
                color = KenaiColors.Cloud,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = metric.detail,
                color = KenaiColors.Mist,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun SegmentedConditionMeter(
    score: Int?,
    modifier: Modifier = Modifier
) {
    // The canvas is 28dp tall, which leaves room for the 14dp marker circle above and below the
    // 9dp bar.
    Canvas(modifier = modifier.fillMaxWidth().height(28.dp)) {
        val colors = listOf(
            KenaiColors.FishingQualityVeryPoor,
            KenaiColors.FishingQualityPoor,
            KenaiColors.FishingQualityFair,
            KenaiColors.FishingQualityGood,
            KenaiColors.FishingQualityExcellent
        )
        // Pixel values come from toPx, so they scale with screen density.
        val gap = 4.dp.toPx()
        val height = 9.dp.toPx()
        // This centers the bar vertically: on a 28dp canvas, the offset is (28 − 9) / 2 = 9.5dp.
        val yOffset = (size.height - height) / 2f
        // The four gaps are subtracted before the width is split. For example, at density 1 with a
        // width of 300px: (300 − 4 × 4) / 5 = 56.8px per segment.
        val segmentWidth = (size.width - gap * (colors.size - 1)) / colors.size

        // Segment i starts at i × (segmentWidth + gap). Continuing the example, the last segment
        // starts at 4 × 60.8 = 243.2 and ends exactly at 300. Segments are faded to 0.26 alpha
        // when there is no score.
        colors.forEachIndexed { index, color ->
            drawRoundRect(
                color = color.copy(alpha = if (score == null) 0.26f else 0.92f),
                topLeft = Offset(index * (segmentWidth + gap), yOffset),
                size = Size(segmentWidth, height),
                cornerRadius = CornerRadius(height / 2f, height / 2f)
            )
        }

        if (score != null) {
            // The marker's position is linear across the full width, gaps included, and is not
            // snapped to a segment. Scores outside the range are clamped: 150 draws at 100, and −5
            // draws at 0. For example, a score of 75 on a 300px canvas gives x = 225, which falls
            // inside the fourth segment (182.4–239.2).
            val clamped = score.coerceIn(0, 100)
            val x = size.width * (clamped / 100f)
            // A filled Cloud circle is drawn first. A ring in the background color with the same
            // radius is then stroked over it; because a stroke is centered on its path, half of
            // its 2dp width falls outside the circle, giving a dark outline.
            drawCircle(KenaiColors.Cloud, radius = 7.dp.toPx(), center = Offset(x, size.height / 2f))
            drawCircle(
                color = ConditionsChrome.backgroundColor,
                radius = 7.dp.toPx(),
                center = Offset(x, size.height / 2f),
                style = Stroke(width = 2.dp.toPx())
            )
        }
    }
}
