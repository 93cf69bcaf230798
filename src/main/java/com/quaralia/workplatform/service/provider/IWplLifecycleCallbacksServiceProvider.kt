/*
 * Declares an IServiceProvider contract of six getters, each returning an
 * Application.ActivityLifecycleCallbacks that a caller can pass to
 * Application.registerActivityLifecycleCallbacks; @Keep stops code shrinking from removing the
 * interface.
 */
package com.quaralia.workplatform.service.provider

import android.app.Application
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块的生命周期服务
 */
@Keep
interface IWplLifecycleCallbacksServiceProvider : IServiceProvider {

    fun getAppCallbacks(): Application.ActivityLifecycleCallbacks

    fun getActivityCallbacks(): Application.ActivityLifecycleCallbacks

    fun getPageCallbacks(): Application.ActivityLifecycleCallbacks

    fun getTaskCallbacks(): Application.ActivityLifecycleCallbacks

    fun getFragmentCallbacks(): Application.ActivityLifecycleCallbacks

    fun getStartupCallbacks(): Application.ActivityLifecycleCallbacks

}
