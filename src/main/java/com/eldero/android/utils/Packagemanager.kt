/*
 * Returns a fixed one-entry list of package names; nothing changes it at run time.
 */
package com.eldero.android.utils

/** Host apps allowed to open third-party pages with their own user agent. */
object Packagemanager {
    @JvmStatic
    fun getAuthAppList(): List<String> = listOf("com.quaralia.mobileframe.wssb.citypass.njnqt")
}
