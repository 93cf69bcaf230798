/*
 * Passes the host an activity result together with a parameter map and an optional EjsCallback.
 */
package com.quaralia.ejs.service

import android.content.Intent
import unnamed.EjsCallback
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsWebLoaderH5ServiceProvider : IServiceProvider {
    fun handleH5ActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        jsonObject: Map<String, Any?>?,
        callBack: EjsCallback?
    )
}
