/*
 * Implements the Epth5 launcher service by declining every request: launchEpth5 always returns
 * false, whatever bean it receives.
 */
package com.quaralia.app.providers.impl

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider
import androidx.annotation.Keep

@Keep
class Epth5LauncherProvider : IEpth5LauncherServiceProvider {
    override fun launchEpth5(epth5UriBean: Epth5UriBean?): Boolean {
        return false
    }
}
