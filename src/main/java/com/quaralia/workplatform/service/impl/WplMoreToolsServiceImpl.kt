package com.quaralia.workplatform.service.impl

import android.os.Bundle
import androidx.annotation.Keep
import com.google.gson.Gson
import com.quaralia.app.R
import com.quaralia.ec.serviceprovider.IECMoreToolsServiceProvider
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import unnamed.AboutAppletFragment
import unnamed.Callback0
import unnamed.ToolDialogBean

/**
 * The work platform's entries in the "more" menu of mini-app pages: the mini-app's introduction
 * comes first. H5 pages keep the container's menu.
 */
@Keep
open class WplMoreToolsServiceImpl : IECMoreToolsServiceProvider {

    override fun onH5InitMoreTools(webFragment: ECWebFragment) {}

    override fun onH5ItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment) {}

    override fun interceptH5ShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean = false

    override fun onAppletInitMoreTools(webFragment: ECWebFragment) {}

    /** Puts "introduction" first; it opens the mini-app's about page. */
    override fun onAppletItemEventCall(list: MutableList<ToolDialogBean>, webFragment: ECWebFragment) {
        val detail = webFragment.viewModel.appletDetailLiveData.value ?: return
        list.add(0, ToolDialogBean(webFragment.getString(R.string.wpl_applet_more_intro), 0) {
            (webFragment.activity as? ECWebActivity)?.pushFragment(toFragment = AboutAppletFragment.newInstance(Bundle().apply {
                putString("detail", Gson().toJson(detail))
                putString("pageUrl", webFragment.getPageUrl())
            }))
        })
    }

    override fun interceptAppletShowMoreTools(webFragment: ECWebFragment, callback: Callback0<Unit>): Boolean = false
}
