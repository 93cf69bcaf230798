/*
 * Start-failure page with a message and a retry button. The presenter, built by name through
 * ComponentFactory, loads the configuration and calls goLogin when it succeeds. goLogin picks the
 * login page from the stored user info and closes this page.
 */
package com.quaralia.app.view

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.impl.InitStatus
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import unnamed.ComponentFactory
import unnamed.InitStatusView
import unnamed.ServiceLocator

/**
 * Shown when the start could not load the platform's configuration: "retry" loads it again (and
 * keeps retrying every 2 s); once it loads, the login opens (the password login of the kept account).
 */
@Route(path = "/activity/initstatus")
open class InitStatusActivity : FrmBaseActivity(), InitStatusView {

    private var presenter: InitStatus.IPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.getNavBar().hide()
        setLayout(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { setText(R.string.init_status_no_network); gravity = Gravity.CENTER })
            addView(Button(context).apply {
                setText(R.string.init_status_retry)
                setOnClickListener {
                    showLoading()
                    // refresh runs before requestConfig on every retry; the loading state shown
                    // here is hidden in goLogin.
                    presenter?.refresh()
                    presenter?.requestConfig()
                }
            })
        })
        // The component must implement InitStatus.IPresenter, or the cast throws.
        presenter = ComponentFactory.create("InitStatusPresenter", pageControl, this) as InitStatus.IPresenter
        presenter?.start()
    }

    override fun goLogin() {
        hideLoading()
        val loginId = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
        // An empty loginid opens the account login; any stored loginid opens the password login
        // for that account.
        if (loginId.isEmpty()) PageRouter.getsInstance().build("/activity/loginaccount").navigation(this)
        else PageRouter.getsInstance().build("/activity/loginpassword").navigation(this)
        // Finished so that going back from the login does not return here.
        finish()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }
}
