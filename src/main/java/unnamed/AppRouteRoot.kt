/*
 * Registers the app module's activity and fragment route groups, then lets the generated func root
 * add its own entries to the same map.
 */
package unnamed

import com.quaralia.pagerouter.core.template.IRouteGroup
import com.quaralia.pagerouter.core.template.IRouteRoot
import com.quaralia.pagerouter.funcs.PageRouter_Root_njnqt
import com.quaralia.pagerouter.routes.PageRouter_Group_njnqt_activity
import com.quaralia.pagerouter.routes.PageRouter_Group_njnqt_fragment

/**
 * Root of the app module (njnqt): its page groups and its func root. PageRouter.init loads it
 * after the library modules, so the app's routes win on a duplicate path (e.g. "/func/scan").
 */
class AppRouteRoot : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, MutableList<Class<out IRouteGroup>>>) {
        // getOrPut appends to an existing list, so groups that earlier modules put under the same
        // key stay registered.
        routes.getOrPut("activity") { ArrayList() }.add(PageRouter_Group_njnqt_activity::class.java)
        routes.getOrPut("fragment") { ArrayList() }.add(PageRouter_Group_njnqt_fragment::class.java)
        PageRouter_Root_njnqt().loadInto(routes)
    }
}
