/*
 * Supplies an empty no-argument lambda, so calling it changes nothing.
 */
package com.galnenix.feature.map

internal val AccessPointPreviewNoOp4: () -> Unit = {}
