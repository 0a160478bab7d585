/*
 * Granularity of a granted permission: a fine grant maps to PRECISE and a coarse grant to
 * APPROXIMATE.
 */
package com.galnenix.core.location

enum class LocationAccuracy {
    PRECISE,
    APPROXIMATE,
}
