/*
 * Holds an applet page's top bar settings as strings and reads two flags from them. from copies
 * each primitive JSON field by name, and treats objects, arrays and absent keys all as missing. It
 * fills text style "white" and navigation style "default" when they are absent.
 */
package com.quaralia.ejs.h5applets.bean

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * Top bar style of an applet page: text style "blue" (white text on blue) or "white" (dark text
 * on white), background colour, title, navigation style ("custom" hides the bar and lets the page
 * draw it), tool bar style ("hidden" hides the applet's buttons), whether a custom page is laid out
 * from under the status bar, and whether the back button shows.
 */
class NavStyleConfig : Serializable {
    var navigationBarTextStyle: String? = null
    var navigationBarBackgroundColor: String? = null
    var navigationBarTitleText: String? = null
    var navigationStyle: String? = null
    var navigationBarToolBarStyle: String? = null
    var layoutFromStatusBar: String? = null
    var navigationBarBack: String? = null

    /**
     * Only "1" or "true" turns it on. Null, "0" or "yes" all leave it off.
     */
    fun layoutFromStatusBar(): Boolean = layoutFromStatusBar == "1" || layoutFromStatusBar == "true"
    /**
     * Shown unless the value is explicitly "0" or "false", so a null value shows the back button.
     */
    fun showNavigationBarBack(): Boolean = navigationBarBack != "0" && navigationBarBack != "false"

    companion object {
        /** The style in [json] (its field names as above); defaults for null. */
        @JvmStatic
        fun from(json: JsonObject?): NavStyleConfig = NavStyleConfig().apply {
            // asString turns the number 1 into "1" and the boolean true into "true", so the flags
            // accept JSON numbers and booleans as well as strings.
            fun get(key: String) = json?.get(key)?.takeIf { it.isJsonPrimitive }?.asString
            navigationBarTextStyle = get("navigationBarTextStyle") ?: "white"
            navigationBarBackgroundColor = get("navigationBarBackgroundColor")
            navigationBarTitleText = get("navigationBarTitleText")
            navigationStyle = get("navigationStyle") ?: "default"
            navigationBarToolBarStyle = get("navigationBarToolBarStyle")
            layoutFromStatusBar = get("layoutFromStatusBar")
            navigationBarBack = get("navigationBarBack")
        }
    }
}
