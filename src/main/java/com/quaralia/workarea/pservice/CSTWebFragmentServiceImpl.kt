/*
 * Decides whether a web fragment shows an applet and hides toolbar_right_a for fragments that do
 * not. The check runs when a lifecycle observer is requested for the fragment, before the base
 * observer is returned.
 */
package com.quaralia.workarea.pservice

import android.view.View
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workplatform.service.impl.WplECWebFragmentServiceImpl
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.TabHostFragment
import unnamed.TitledFragment

/**
 * 非小程序页面隐藏标题栏右上角按钮
 */
open class CSTWebFragmentServiceImpl : WplECWebFragmentServiceImpl() {
    open fun isApplet(ecWebFragment: ECWebFragment?): Boolean {
        return when {
            ecWebFragment is TabHostFragment -> true
            ecWebFragment != null && !ecWebFragment.isDetached && ecWebFragment.viewModel.viewState().value != null -> true
            ecWebFragment is TitledFragment && !ecWebFragment.title.isNullOrEmpty() -> true

            ecWebFragment?.getPageUrl().isNullOrEmpty() && !ecWebFragment?.title.isNullOrEmpty() -> true
            ecWebFragment != null && ecWebFragment.getPageUrl()?.replace("\uFEFF", "")?.startsWith("file://") == true && ecWebFragment.getPageUrl()?.endsWith(".html?") == false -> true
            ecWebFragment?.getPageUrl()?.replace("\uFEFF", "")?.startsWith("h5://") == true -> true
            ecWebFragment?.getPageUrl()?.contains("local://", false) == true -> true
            ecWebFragment?.getPageUrl()?.contains(".local", false) == true -> true

            else -> {
                // Fallback: a URL without "://", such as "index.html", counts as an applet. A null
                // fragment or a null URL gives false, because null is not equal to false.
                ecWebFragment?.getPageUrl()?.contains("://") == false
            }
        }
    }

    override fun provideLifecycleEventObserver(lifecycleOwner: LifecycleOwner): LifecycleEventObserver {
        if (lifecycleOwner is ECWebFragment && !isApplet(lifecycleOwner)) {
            val rightAText =
                lifecycleOwner.toolbarBinding.root.findViewById<View>(R.id.toolbar_right_a)
            rightAText?.visibility = View.GONE
        }
        return super.provideLifecycleEventObserver(lifecycleOwner)
    }
}
