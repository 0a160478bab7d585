/*
 * Holds a shared no-argument lambda that does nothing when invoked.
 */
package com.galnenix.feature.map

internal val AccessPointPreviewNoOp1: () -> Unit = {}
