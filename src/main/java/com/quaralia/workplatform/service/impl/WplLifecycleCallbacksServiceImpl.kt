/*
 * Creates the six callback objects when the service is built, and each getter always returns the
 * same instance. The getter names do not match the field names one to one: getAppCallbacks gives
 * the ActivityLifecycleTracker, getActivityCallbacks the SocketActivityCallbacks, getTaskCallbacks
 * the FloatingPanelLifecycle and getFragmentCallbacks the SocketDebugCallbacks.
 */
package com.quaralia.workplatform.service.impl

import android.app.Application
import androidx.annotation.Keep
import com.quaralia.workplatform.service.provider.IWplLifecycleCallbacksServiceProvider
import unnamed.ActivityLifecycleTracker
import unnamed.PageTrackingCallbacks
import unnamed.FloatingPanelLifecycle
import unnamed.SocketActivityCallbacks
import unnamed.SocketDebugCallbacks
import unnamed.StartupLifecycleCallbacks

/**
 * The activity lifecycle callbacks the Application registers: start timing, the current
 * activity, the activity stack, page tracking, the mini-app floating panel and the socket
 * debugging button. Each is created once.
 */
@Keep
open class WplLifecycleCallbacksServiceImpl : IWplLifecycleCallbacksServiceProvider {
    /**
     * All six are built at once with the service, even any that are never asked for.
     */
    private val startup = StartupLifecycleCallbacks()
    private val app = ActivityLifecycleTracker()
    private val activity = SocketActivityCallbacks()
    private val page = PageTrackingCallbacks()
    private val task = FloatingPanelLifecycle()
    private val fragment = SocketDebugCallbacks()

    override fun getAppCallbacks(): Application.ActivityLifecycleCallbacks = app

    override fun getActivityCallbacks(): Application.ActivityLifecycleCallbacks = activity

    override fun getPageCallbacks(): Application.ActivityLifecycleCallbacks = page

    override fun getTaskCallbacks(): Application.ActivityLifecycleCallbacks = task

    override fun getFragmentCallbacks(): Application.ActivityLifecycleCallbacks = fragment

    override fun getStartupCallbacks(): Application.ActivityLifecycleCallbacks = startup
}
