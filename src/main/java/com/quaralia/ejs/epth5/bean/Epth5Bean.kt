/*
 * Joins an applet's parsed address with its platform detail. The appid prefers the address and
 * falls back to the detail, debug comes only from the address, and missing parts read as empty
 * strings or false.
 */
package com.quaralia.ejs.epth5.bean

import com.quaralia.ejs.h5applets.bean.NavStyleConfig
import java.io.Serializable

/** An applet as a page knows it: its address, its detail and its top bar style. */
class Epth5Bean @JvmOverloads constructor(
    @JvmField var epth5UriBean: Epth5UriBean? = null,
    @JvmField var epth5Detail: IEpth5DetailBean? = null,
    @JvmField var navStyleConfig: NavStyleConfig? = null
) : Serializable {
    fun getAppid(): String = epth5UriBean?.appid ?: epth5Detail?.getAppid().orEmpty()
    fun isDebug(): Boolean = epth5UriBean?.isDebug == true
    fun getName(): String = epth5Detail?.getName().orEmpty()
    fun getAppkeyalias(): String = epth5Detail?.getAppkeyalias().orEmpty()
}
