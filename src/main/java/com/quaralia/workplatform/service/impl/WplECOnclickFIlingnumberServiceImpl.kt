/*
 * Handles a tap on an applet's filing number by opening a query page through the page-jump
 * service. It always returns true, which reports the click as handled.
 */
package com.quaralia.workplatform.service.impl

import com.quaralia.app.R
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.serviceprovider.IECOnClickFilingnumberServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import unnamed.AppContextProvider
import unnamed.ServiceLocator
import androidx.lifecycle.LifecycleOwner

open class WplECOnclickFIlingnumberServiceImpl : IECOnClickFilingnumberServiceProvider {
    override fun setOnClickListener(lifecycleOwner: LifecycleOwner, entity: ECAboutAppletEntity): Boolean {
        // An empty or missing query URL falls back to the filing-number URL string resource.
        val url = entity?.filingnumberqueryurl.let {
            if (it.isNullOrEmpty()) AppContextProvider.application.getString(R.string.ec_filing_number_url) else it
        }
        ServiceLocator.get(IWplPageJumpServiceProvider::class.java).jumpToPage(lifecycleOwner, url)
        return true
    }
}
