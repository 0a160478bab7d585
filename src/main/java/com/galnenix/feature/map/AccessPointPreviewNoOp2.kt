/*
 * Exposes a reusable lambda whose invocation has no effect whatsoever.
 */
package com.galnenix.feature.map

internal val AccessPointPreviewNoOp2: () -> Unit = {}
