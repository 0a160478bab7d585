/*
 * Defines a module-internal callback that takes nothing and does nothing.
 */
package com.galnenix.feature.map

internal val AccessPointPreviewNoOp3: () -> Unit = {}
