/*
 * Kinds of regulation notice, with UNKNOWN as a separate catch-all kind.
 */
package com.galnenix.core.model

enum class RegulationNoticeType {
    EMERGENCY_ORDER,
    NEWS_RELEASE,
    REGULATION_BOOKLET,
    UNKNOWN,
}
