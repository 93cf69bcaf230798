/*
 * Route metadata for a callable function; build creates one and fills the type, destination, path
 * and group fields inherited from AbsMate.
 */
package com.quaralia.pagerouter.annotation.bean

/**
 * 被调用 Func 的路由元数据
 */
class FuncMate : AbsMate() {
    companion object {
        @JvmStatic
        fun build(type: RouteType, destination: Class<*>?, path: String?, group: String?) =
            FuncMate().apply {
                this.type = type
                this.destination = destination
                this.path = path
                this.group = group
            }
    }
}
