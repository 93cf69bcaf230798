/*
 * Makes the delegator service return a new DefaultAppNavigator on each getDelegator call, without
 * calling the base delegator.
 */
package com.quaralia.workarea.pservice

import com.quaralia.workplatform.service.impl.WplDelegatorServiceImpl
import unnamed.AppNavigator
import unnamed.DefaultAppNavigator

open class CSTWplDelegatorServiceImpl(): WplDelegatorServiceImpl() {
    override fun getDelegator(): AppNavigator {
        return DefaultAppNavigator()
    }
}
