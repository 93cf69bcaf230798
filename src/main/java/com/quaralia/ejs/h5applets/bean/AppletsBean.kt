/*
 * Wraps a possibly null applet; its appid is empty when there is none. The factory only calls the
 * constructor.
 */
package com.quaralia.ejs.h5applets.bean

import com.quaralia.ejs.epth5.bean.Epth5Bean

/** The applet a page controller serves. */
class AppletsBean(@JvmField val epth5Bean: Epth5Bean?) {
    fun getAppid(): String = epth5Bean?.getAppid().orEmpty()

    companion object {
        @JvmStatic fun fromEpth5Bean(bean: Epth5Bean?) = AppletsBean(bean)
    }
}
