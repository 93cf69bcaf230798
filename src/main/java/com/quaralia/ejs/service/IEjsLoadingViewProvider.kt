package com.quaralia.ejs.service

import unnamed.EjsLoadingView
import unnamed.IServiceProvider
import unnamed.Keep2

@Keep2
interface IEjsLoadingViewProvider : IServiceProvider {
    /**
     * The return type is non-null, so an EjsLoadingView must always be returned.
     */
    fun createLoadingView(): EjsLoadingView
}
