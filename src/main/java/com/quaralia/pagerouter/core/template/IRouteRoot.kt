/*
 * First level of route loading: a root lists group classes per group name, as Class objects rather
 * than instances.
 */
package com.quaralia.pagerouter.core.template

/** A module's root: appends its group classes to [routes], keyed by group name. */
interface IRouteRoot {
    fun loadInto(routes: MutableMap<String, MutableList<Class<out IRouteGroup>>>)
}
