/*
 * Categories a RiverLocation can take, from access points to businesses.
 */
package com.galnenix.core.model

enum class RiverLocationType {
    ACCESS_POINT,
    FISHING_AREA,
    GAUGE,
    CAMERA,
    BUSINESS,
}
