// Stand-in for MapLibre Android's org.maplibre.android.MapLibre (the SDK entry point that must be
// initialised before a MapView is made). The real SDK loads a native renderer that cannot run on
// the JVM; this plain version only remembers the application context.
package org.maplibre.android

import android.content.Context

class MapLibre private constructor(val applicationContext: Context) {
    companion object {
        private var instance: MapLibre? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre =
            instance?.takeIf { it.applicationContext === context.applicationContext }
                ?: MapLibre(context.applicationContext).also { instance = it }
    }
}
