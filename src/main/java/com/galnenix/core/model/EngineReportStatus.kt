/*
 * Four report outcome states: OK, DEGRADED, FAILED and UNKNOWN.
 */
package com.galnenix.core.model

enum class EngineReportStatus { OK, DEGRADED, FAILED, UNKNOWN }
