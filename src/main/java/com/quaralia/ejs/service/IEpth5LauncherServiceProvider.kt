package com.quaralia.ejs.service

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import unnamed.IServiceProvider
import unnamed.Keep2

@Keep2
interface IEpth5LauncherServiceProvider : IServiceProvider {
    /**
     * Implementations must handle a null bean.
     */
    fun launchEpth5(bean: Epth5UriBean?): Boolean
}
