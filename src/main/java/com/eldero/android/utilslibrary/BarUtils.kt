/*
 * Reads the status-bar height and changes the bar's colour, its icon shade, and whether content is
 * laid out beneath it. Every change is made on the given activity's window.
 */
package com.eldero.android.utilslibrary

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/** Status bar of an activity. */
object BarUtils {
    /** Height of the status bar in pixels. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = UtilsInit.getApp().resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the system defines no such dimension.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Colours the status bar; [darkFont] draws its icons dark (for a light colour). */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setStatusBarColor(activity: Activity, color: Int, darkFont: Boolean) {
        val window = activity.window
        // A translucent status bar ignores statusBarColor, so that flag is cleared first. The
        // window must also draw system bar backgrounds for the colour to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Dark icons exist only from Android 6; below that, only the colour changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flags = window.decorView.systemUiVisibility
            // Only the light-status-bar bit is set or cleared; the other visibility flags stay as
            // they were.
            window.decorView.systemUiVisibility =
                if (darkFont) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** Draws the page under a transparent status bar ([hide] true) or restores it. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun hideStatusBar(activity: Activity, hide: Boolean) {
        val decor = activity.window.decorView
        val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decor.systemUiVisibility = if (hide) decor.systemUiVisibility or layoutFlags else decor.systemUiVisibility and layoutFlags.inv()
        // Restoring (hide false) only clears the layout flags. The colour stays transparent until
        // setStatusBarColor sets it again.
        if (hide) activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
    }
}
