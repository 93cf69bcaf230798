/*
 * Wraps an applet page's update helper, which is created once together with the container.
 */
package unnamed

import com.quaralia.ejs.epth5.bean.Epth5Bean

/** The installed copy of an applet a page runs, and its updates. */
class Epth5Container(epth5Bean: Epth5Bean?) {
    /**
     * Created only when the bean carries an applet address.
     */
    private val updateHelper = epth5Bean?.epth5UriBean?.let { UpdateHelper(epth5Bean) }

    /** Null for a page that is not an applet. */
    fun getUpdateHelper(): UpdateHelper? = updateHelper
}
