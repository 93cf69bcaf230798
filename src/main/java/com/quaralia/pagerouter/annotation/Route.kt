package com.quaralia.pagerouter.annotation

/**
 * Marks an activity or fragment as the target of [path]; the entry itself lives in the generated
 * PageRouter_Group_<module>_<group> class of its module (group = first path segment).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Route(val path: String)
