/*
 * Stateless helpers that act on an activity's window and decor view. makeTransparent lets content
 * run under the status bar. setDarkMode and setLightMode then set the icon colour by toggling one
 * bit of the decor's system UI flags. getStatusBarHeight gives the height a page must pad by to
 * keep its content clear of the bar.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status bar appearance of an activity window: transparency and the colour of its icons.
 */
object StatusBarHelper {

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun makeTransparent(activity: Activity) {
        val window = activity.window
        // The translucent flag draws its own scrim and ignores statusBarColor, so it is cleared
        // first. The system-bar-backgrounds flag is needed for statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // OR-ing keeps the flags already set, such as the light-icon bit. LAYOUT_STABLE keeps
        // insets steady when the bars show or hide.
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Dark icons and text, for a light status bar background. */
    @JvmStatic
    fun setDarkMode(activity: Activity) = setLightStatusBar(activity, true)

    /** Light icons and text, for a dark status bar background. */
    @JvmStatic
    fun setLightMode(activity: Activity) = setLightStatusBar(activity, false)

    private fun setLightStatusBar(activity: Activity, darkIcons: Boolean) {
        // The light-status-bar flag exists from API 23 (M). Below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        // Only the one bit changes: it is set for dark icons and cleared through its inverted mask
        // for light ones.
        decor.systemUiVisibility = if (darkIcons) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Height of the system status bar in pixels, 0 when the system does not define one. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
