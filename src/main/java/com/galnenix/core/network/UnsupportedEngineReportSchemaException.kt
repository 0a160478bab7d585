/*
 * Unchecked exception whose message names the engine report schema version that is not supported.
 */
package com.galnenix.core.network

class UnsupportedEngineReportSchemaException(schemaVersion: String) : RuntimeException(
    "Unsupported Kenai Condition Engine schema version: $schemaVersion",
)
