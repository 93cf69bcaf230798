/*
 * Resolves resource names to ids in the app's own package through Resources.getIdentifier, with
 * one helper per resource type.
 */
package com.quaralia.core.util.reflect

import unnamed.AppContext

/**
 * Looks up resource ids by name in the app package; 0 when there is no such resource.
 */
object ResManager {
    private fun id(name: String?, type: String): Int {
        // Null or empty names return 0 before any lookup, the same value an unknown name gives.
        if (name.isNullOrEmpty()) return 0
        val app = AppContext.get()
        return app.resources.getIdentifier(name, type, app.packageName)
    }

    @JvmStatic fun getStringInt(name: String?): Int = id(name, "string")
    @JvmStatic fun getMipmapInt(name: String?): Int = id(name, "mipmap")
    @JvmStatic fun getIdInt(name: String?): Int = id(name, "id")
    @JvmStatic fun getColorInt(name: String?): Int = id(name, "color")
}
