/*
 * Five status categories, each mapped to its colour tokens by colors().
 */
package com.galnenix

enum class KenaiStatusTone {
    Fresh,
    Stale,
    Partial,
    Unavailable,
    Issue,
}
