/*
 * Lets the host launch an applet described by an Epth5UriBean and return a Boolean result.
 */
package com.quaralia.ejs.service

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEpth5LauncherServiceProvider : IServiceProvider {
    fun launchEpth5(bean: Epth5UriBean?): Boolean
}
