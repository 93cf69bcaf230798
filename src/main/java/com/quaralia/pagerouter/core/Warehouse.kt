/*
 * Holds the two global path-keyed route tables as plain HashMaps shared by everything that fills
 * or reads them.
 */
package com.quaralia.pagerouter.core

import com.quaralia.pagerouter.annotation.bean.AbsMate

/** Route tables filled by PageRouter.init: pages (activities, fragments) and funcs, by path. */
object Warehouse {
    @JvmField
    val ROUTES: MutableMap<String, AbsMate> = HashMap()

    @JvmField
    val FUNCS: MutableMap<String, AbsMate> = HashMap()
}
