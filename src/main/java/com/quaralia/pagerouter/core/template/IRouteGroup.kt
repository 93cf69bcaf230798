/*
 * Second level of route loading: each group writes its path entries into a shared table.
 */
package com.quaralia.pagerouter.core.template

import com.quaralia.pagerouter.annotation.bean.AbsMate

/** A generated group: puts its path -> metadata entries into [routers]. */
interface IRouteGroup {
    fun loadInto(routers: MutableMap<String, AbsMate>)
}
