/*
 * A transparent activity that passes its launch intent, and any later intent delivered to it, to
 * the push service provider and then finishes straight away.
 */
package com.quaralia.workplatform.features.mutualpull

import android.content.Intent
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider
import unnamed.ServiceLocator

/**
 * 推送中转Activity
 */
open class WplPushTranslaterActivity : BaseMvvmActivity() {

    private val pushProvider: IWplPushServiceProvider =
        ServiceLocator.get(IWplPushServiceProvider::class.java)

    override fun initData() {
        pushProvider.handlePushIntent(this, intent)
        finish()
    }

    override fun initView() {
        // The view and the window are both fully transparent, so the activity never shows on
        // screen.
        rootBinding.root.alpha = 0f
        val attributes = window.attributes
        attributes.alpha = 0f
        window.attributes = attributes
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // A null new intent is skipped, but the activity still finishes.
            pushProvider.handlePushIntent(this, intent)
        }
        finish()
    }

    override fun initListener() {}
}
