/*
 * Base for the work platform's activities: during initialization it paints the root container with
 * the base background and puts a back button on the toolbar that finishes the activity. One
 * loading dialog is shared by the show and hide methods, built on first show and dropped after
 * dismissal. The base context is wrapped through ContextHelper before the parent attaches it.
 */
package com.quaralia.workplatform.base

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.ec.ui.widget.view.ECImageView
import unnamed.ActivityConfig
import unnamed.ContextHelper
import unnamed.DensityUtil
import unnamed.LoadingTipDialog
import unnamed.ToastUtil

abstract class WplBaseActivity : BaseMvvmActivity() {

    /**
     * Set only in setupNavBack, so reading it before initialization throws.
     */
    lateinit var navBack: ImageView

    override fun shouldInitialize(): Boolean {
        // The parent's result is returned unchanged, and the setup below runs whether it is true
        // or false.
        val isInit = super.shouldInitialize()
        rootBinding.container.setBackgroundResource(com.quaralia.app.R.color.base_bg)
        setupNavBack()
        return isInit
    }

    override fun createConfig(): ActivityConfig {
        return ActivityConfig(true)
    }

    /**
     * 往导航栏添加返回按钮
     */
    fun setupNavBack() {
        toolbarHelper.setTitleAlign(-1)
        navBack = ECImageView(contentBinding.root.context, null)
        navBack.setBackgroundColor(Color.TRANSPARENT)
        navBack.setImageResource(com.quaralia.app.R.mipmap.nav_btn_back)
        navBack.setPadding(
            DensityUtil.dp2px(5f),
            DensityUtil.dp2px(5f),
            DensityUtil.dp2px(5f),
            DensityUtil.dp2px(5f)
        )
        toolbarHelper.addLeftView(navBack, -1)
        // 点击返回键直接退出
        navBack.setOnClickListener { finish() }
    }

    var loadingDialog: LoadingTipDialog? = null
    fun showLoading() {
        showLoading("")
    }

    fun showLoading(message: String) {
        showLoadingDialog(message, false)
    }

    /**
     * A dialog that exists but is not showing is kept, not cleared.
     */
    fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Message and outside-touch setting apply only when the dialog is built; for example,
     * showLoading("A") then showLoading("B") without hideLoading keeps showing A.
     */
    fun showLoadingDialog(message: String, isOutside: Boolean) {
        if (loadingDialog == null) {
            val builder = LoadingTipDialog.Builder(this)
            builder.setStyle(1)
            builder.setMessage(message)
            loadingDialog = builder.build()
            loadingDialog?.setCanceledOnTouchOutside(isOutside)
        }
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextHelper.wrap(newBase))
    }

    fun toast(message: String) {
        ToastUtil.show(message)
    }
}
