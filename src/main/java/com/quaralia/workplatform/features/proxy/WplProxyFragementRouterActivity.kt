/*
 * Hosts a Fragment behind a route so it can be opened like an activity. initView reads the route
 * from the "fragmentRouter" extra and resolves it through PageRouter, passing every intent extra
 * as the bundle. If the result is a Fragment, it is attached to a new FrameLayout; if it is not,
 * nothing is added.
 */
package com.quaralia.workplatform.features.proxy

import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter

/**
 * 功能描述：兼容Fragment跳转的Activity
 */
@Route(path = "/activity/proxyfragment")
class WplProxyFragementRouterActivity : BaseMvvmActivity() {

    override fun initView() {

        //路由
        val fragmentRouter = intent.getStringExtra("fragmentRouter")
        // With no route there is nothing to resolve, so the page closes before any router call.
        if (fragmentRouter.isNullOrEmpty()) {
            finish()
            return
        }

        //获取fragment实例
        val fragment =
            PageRouter.getsInstance().build(fragmentRouter).withBundle(intent.extras).navigation()


        //添加fragment
        if (fragment is Fragment) {
            // The FrameLayout is created here and given the id fl_container so the fragment
            // transaction below has a container to attach to.
            rootBinding.container.addView(android.widget.FrameLayout(this).apply { id = R.id.fl_container })
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_container, fragment, "proxyfragment")
            // commitNow attaches the fragment synchronously, so it is in place before initView
            // returns.
            transaction.commitNow()
        }
    }

    override fun initListener() {
    }

    override fun initData() {}
}
