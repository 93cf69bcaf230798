/*
 * Holds immutable page window settings, with defaults for a white portrait page. The getters
 * translate the settings for PageSettingsBean and for the activity. deviceType is one global value
 * shared by all instances.
 */
package unnamed

import android.content.pm.ActivityInfo
import android.graphics.Color

/**
 * Window settings of a page, read once when the activity is created.
 *
 * @param showNavBar whether the page shows its navigation bar
 * @param showStatusBar false lets the content draw under a transparent status bar
 * @param statusBarColor status bar colour; a light one (the default white) gets dark icons
 * @param navigationBarColor colour of the system navigation bar
 * @param supportedOrientation requested screen orientation
 * @param animFinish exit animation played when the page finishes, -1 for the default one
 */
open class ActivityConfig @JvmOverloads constructor(
    val showNavBar: Boolean = true,
    val showStatusBar: Boolean = true,
    val statusBarColor: Int = Color.WHITE,
    val navigationBarColor: Int = Color.WHITE,
    val supportedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
    val animFinish: Int = -1,
) : PageSettingsBean {
    /**
     * Same value as orientation() and supportedOrientation, exposed as a property.
     */
    val orientation: Int get() = supportedOrientation

    override fun isToolbarVisible(): Boolean = showNavBar

    /**
     * Immersive exactly when showStatusBar is false.
     */
    override fun isStatusBarImmersive(): Boolean = isTransparentStatus()

    fun orientation(): Int = supportedOrientation

    fun isTransparentStatus(): Boolean = !showStatusBar

    /**
     * Uses the colour's weighted luminance: white gives 1.0 and returns true, and black gives 0
     * and returns false. Any fully transparent colour returns true, whatever its RGB.
     */
    fun isDarkStatus(): Boolean {
        val c = statusBarColor
        val luminance = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255
        return Color.alpha(c) == 0 || luminance > 0.5
    }

    /** Animation of the page shown again when this one finishes: none when [animFinish] is set. */
    fun enterAnim(): Int = if (animFinish == -1) -1 else 0

    /**
     * Returns animFinish unchanged, including -1.
     */
    fun exitAnim(): Int = animFinish

    /**
     * deviceType is a mutable static shared by every ActivityConfig.
     */
    companion object {
        /** Device class of the running app (5431 and 5432 pick other page transitions). */
        @JvmField
        var deviceType = 0
    }
}

/** The settings type the MVVM base activities read. */
typealias ControlConfig = ActivityConfig
