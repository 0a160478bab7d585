/*
 * Only PARSE or UNKNOWN errorType values mark a cached issue user-facing.
 */
package com.galnenix.core.database

internal fun CachedConditionIssueEntity.isUserFacingIssue(): Boolean =
    errorType == "PARSE" || errorType == "UNKNOWN"
