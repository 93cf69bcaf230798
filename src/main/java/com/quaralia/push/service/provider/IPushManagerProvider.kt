/*
 * Common contract for the vendor push managers: init takes a Context and is called before the
 * other methods, and registerPush reports its outcome as a PushResultBean through the given
 * lambda.
 */
package com.quaralia.push.service.provider

import android.content.Context
import com.quaralia.push.bean.PushResultBean
import unnamed.IBaseProvider
import androidx.annotation.Keep

@Keep
interface IPushManagerProvider : IBaseProvider {

    fun registerPush(result: (PushResultBean) -> Unit)

    fun setPushEnabled(boolean: Boolean)

    fun init(context: Context)

    fun setAlias(token: String, imei: String)

    fun unregisterPush(boolean: Boolean?)

}
