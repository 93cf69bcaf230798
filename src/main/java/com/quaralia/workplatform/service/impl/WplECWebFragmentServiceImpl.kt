/*
 * Keeps the business web-fragment service behaviour but gives each web fragment a
 * WplWebChromeClient. The client receives the fragment only through a weak reference, so it does
 * not keep the fragment alive.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.ec.business.service.impl.ECBusinessWebFragmentServiceImpl
import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference
import unnamed.BaseWebChromeClient
import unnamed.WplWebChromeClient

open class WplECWebFragmentServiceImpl : ECBusinessWebFragmentServiceImpl() {

    override fun provideWebChromeClient(webFragmentRef: WeakReference<ECWebFragment>): BaseWebChromeClient {
        return WplWebChromeClient(webFragmentRef)
    }
}
