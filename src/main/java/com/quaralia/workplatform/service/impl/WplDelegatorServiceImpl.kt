/*
 * Returns a new MiniAppRouter as the AppNavigator delegator each time getDelegator is called.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider
import unnamed.AppNavigator
import unnamed.MiniAppRouter

open class WplDelegatorServiceImpl : IWplDelegatorServiceProvider {
    override fun getDelegator(): AppNavigator {
        return MiniAppRouter()
    }
}
