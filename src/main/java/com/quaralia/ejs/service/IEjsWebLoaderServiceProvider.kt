/*
 * Forwards the standard activity result to the host: request code, result code and Intent.
 */
package com.quaralia.ejs.service

import android.content.Intent
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsWebLoaderServiceProvider : IServiceProvider {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
