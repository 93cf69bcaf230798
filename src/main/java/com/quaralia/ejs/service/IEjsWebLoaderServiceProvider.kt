package com.quaralia.ejs.service

import android.content.Intent
import unnamed.IServiceProvider
import unnamed.Keep2

@Keep2
interface IEjsWebLoaderServiceProvider : IServiceProvider {
    /**
     * data is null when the finished activity returned no Intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
