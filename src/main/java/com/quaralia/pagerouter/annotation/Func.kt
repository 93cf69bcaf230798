package com.quaralia.pagerouter.annotation

/**
 * Marks an IFunc run when [path] is navigated to; registered in the module's
 * funcs/PageRouter_Group_<module>_func class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Func(val path: String)
