package com.galnenix.core.database

/**
 * Only these two types count, so any other errorType is excluded. Rows migrated to version 5
 * default to UNKNOWN and are included.
 */
private fun CachedConditionIssueEntity.isUserFacingIssue(): Boolean =
    errorType == "PARSE" || errorType == "UNKNOWN"
