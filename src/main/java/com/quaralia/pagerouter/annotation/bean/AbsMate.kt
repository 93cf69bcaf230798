/*
 * Fields shared by page and func route entries.
 */
package com.quaralia.pagerouter.annotation.bean

/** Route metadata shared by pages ([RouteMeta]) and funcs ([FuncMate]). */
abstract class AbsMate {
    var type: RouteType? = null
    var destination: Class<*>? = null
    var path: String? = null
    var group: String? = null
}
