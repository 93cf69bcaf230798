/*
 * Declares an IServiceProvider contract of four third-party login methods; loginWithThirdAuth
 * reports back through a listener that receives a Boolean and a String.
 */
package com.quaralia.workplatform.service.provider

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * wpl模块第三方授权登录相关
 */
@Keep
interface IWplThirdAuthLoginServiceProvider : IServiceProvider {

    fun initThirdAuth(activity: AppCompatActivity)

    fun setAuthEnabled(enabled: Boolean)

    fun bindLoginButton(activity: AppCompatActivity, onClickListener: View.OnClickListener?)

    fun loginWithThirdAuth(activity: AppCompatActivity, accessId: String, listener: Function2<Boolean, String, Unit>)
}
