/*
 * Holds the process-wide handler for about-dialog actions. Until a host sets one, each get returns
 * a new fallback that forwards to AboutActionRegistry.click with the applet's bean.
 */
package unnamed

import com.quaralia.ejs.h5applets.bean.AboutActionBean
import com.quaralia.ejs.h5applets.bean.AppletsBean

/** Settings of the EPTH5 applet pages. */
object Epth5Config {
    /** What the actions of an applet's about dialog do. */
    interface AboutActionHandler {
        fun onAction(fragment: Epth5Fragment, applet: AppletsBean?, item: AboutActionBean)
    }

    /**
     * Passing null to the setter brings the fallback back.
     */
    private var aboutActionHandler: AboutActionHandler? = null

    @JvmStatic fun setAboutActionHandler(handler: AboutActionHandler?) { aboutActionHandler = handler }

    /** The handler set, else the click handler registered with [AboutActionRegistry]. */
    @JvmStatic
    fun getAboutActionHandler(): AboutActionHandler = aboutActionHandler ?: object : AboutActionHandler {
        // When applet is null, the registry receives a null bean.
        override fun onAction(fragment: Epth5Fragment, applet: AppletsBean?, item: AboutActionBean) =
            AboutActionRegistry.click(fragment, applet?.epth5Bean, item)
    }
}
