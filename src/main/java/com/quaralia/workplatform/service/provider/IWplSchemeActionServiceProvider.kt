/*
 * Declares an IServiceProvider contract whose one method takes an AppCompatActivity and returns a
 * Boolean.
 */
package com.quaralia.workplatform.service.provider

import androidx.appcompat.app.AppCompatActivity
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块的scheme服务
 */
@Keep
interface IWplSchemeActionServiceProvider : IServiceProvider {

    fun handleScheme(activity: AppCompatActivity):Boolean

}
