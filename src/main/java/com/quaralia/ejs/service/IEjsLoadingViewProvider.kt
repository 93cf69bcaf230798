/*
 * Host factory that returns a non-null EjsLoadingView instance.
 */
package com.quaralia.ejs.service

import unnamed.EjsLoadingView
import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsLoadingViewProvider : IServiceProvider {
    fun createLoadingView(): EjsLoadingView
}
