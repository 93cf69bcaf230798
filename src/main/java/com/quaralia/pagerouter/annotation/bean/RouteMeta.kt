/*
 * Route entry for pages; build creates one and fills every field from its arguments.
 */
package com.quaralia.pagerouter.annotation.bean

/**
 * 被路由页面（Activity / Fragment）的元数据
 */
class RouteMeta : AbsMate() {
    companion object {
        @JvmStatic
        fun build(type: RouteType, destination: Class<*>?, path: String?, group: String?) =
            RouteMeta().apply {
                this.type = type
                this.destination = destination
                this.path = path
                this.group = group
            }
    }
}
