/*
 * Lists Chinook, sockeye and coho salmon, plus UNKNOWN for any other fish.
 */
package com.galnenix.core.model

enum class FishSpecies {
    CHINOOK,
    SOCKEYE,
    COHO,
    UNKNOWN,
}
