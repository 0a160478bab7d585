/*
 * Stages of the tide cycle, with UNKNOWN as a distinct fifth value.
 */
package com.galnenix.core.model

enum class EngineTideStage {
    INCOMING,
    HIGH,
    OUTGOING,
    LOW,
    UNKNOWN
}
