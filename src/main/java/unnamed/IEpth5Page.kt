/*
 * Exposes a page's applet bean (possibly null) and applet id, whether the page runs as an applet
 * page, and how to close it.
 */
package unnamed

import com.quaralia.ejs.epth5.bean.Epth5Bean

/** A page that belongs to an applet (EPTH5): its applet and how to leave it. */
interface IEpth5Page {
    fun getEpth5Bean(): Epth5Bean?

    /** True for the pages of an applet, false for a plain web page. */
    fun isAppletPage(): Boolean
    fun getAppid(): String

    /** Closes the page (and the applet when it was its last page). */
    fun exitApplet()
}
