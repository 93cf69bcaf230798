/*
 * Adds the applet bean, a page history and exit to the applet page runner. hasPages and hasContent
 * report what is left of that history and whether anything shows, and finishPage leaves one page.
 * exit also accepts a null activity.
 */
package unnamed

import android.app.Activity
import com.quaralia.ejs.epth5.bean.Epth5Bean

/**
 * The page runner of an EPTH5 applet: its applet, its page history (a standalone page closes page
 * by page) and how to leave the applet.
 */
interface IEpth5Plugin : IEJSAppletPlugin {
    fun getEpth5Bean(): Epth5Bean?

    /** True for a page opened on its own rather than as an applet (it closes page by page). */
    fun isStandalone(): Boolean

    /** Leaves the current page of the history. */
    fun finishPage()
    fun hasPages(): Boolean

    /** Whether a page is shown at all. */
    fun hasContent(): Boolean

    /** Closes the applet's pages and [activity]; [after] runs then. */
    fun exit(activity: Activity?, after: Runnable?)
}
