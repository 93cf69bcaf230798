/*
 * Shows an authorisation request for the app named by the "appkey" extra and answers it. initData
 * asks the view model for that app's info, and its observer fills in the logo and title; the
 * authorize button sends the same key to the view model. Only a result with code 1 is reported as
 * granted; the exit button, the cancel button and back each report a refusal with code 0. report
 * is the only place that calls finish.
 */
package com.quaralia.workplatform.features.auth.view

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivityAuthBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.workplatform.base.WplBaseActivity
import com.quaralia.workplatform.data.restapi.domain.WplAuthAppInfoBean
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import unnamed.AuthResultStore
import unnamed.AuthViewModel
import unnamed.ImageLoaderHolder

@Route(path = "/activity/auth")
class AuthActivity : WplBaseActivity() {

    /**
     * Inflating also adds the layout to rootBinding.container, so the screen's content appears
     * inside the base layout's container.
     */
    val binding: WplActivityAuthBinding by ActivityViewBindingProperty { activity ->
        WplActivityAuthBinding.inflate(LayoutInflater.from(activity)).apply {
            rootBinding.container.addView(this.root)
        }
    }

    val viewModel: AuthViewModel by lazyViewModel { AuthViewModel::class.java }

    override fun initData() {
        // A missing "appkey" extra becomes an empty string, so the view model is still called;
        // requestAuthorize reads the extra the same way.
        viewModel.loadAppInfo(intent.getStringExtra("appkey") ?: "")
    }

    override fun initView() {
        navBack.setImageResource(R.mipmap.img_exit_nav_btn)
        toolbarHelper.setDividerVisible(false)
        navBack.setOnClickListener {
            //单击返回按钮
            finishActivity()
        }
        binding.btnAuthorize.setOnClickListener {
            //单击授权按钮
            requestAuthorize()
        }
        binding.btnCancel.setOnClickListener {
            //单击取消按钮
            dismiss()
        }
    }

    override fun initObservers() {
        // 授权结果回调
        viewModel.authResultLiveData().observe(this) { result: WplAuthResultBean ->
            if (result.code == 1) {
                report(result)
            } else {
                result.errorMsg?.let { toast(it) }
            }
        }
        viewModel.appInfoLiveData().observe(this) { wplAuthAppInfoBean: WplAuthAppInfoBean ->
            wplAuthAppInfoBean.logoUrl?.let {
                ImageLoaderHolder.getImageLoader().loadImage(this, binding.ivAuthIcon, it)
            }
            binding.tvAuthTitle.text = String.format(getString(R.string.wpl_auth_apply), wplAuthAppInfoBean.appName)
        }
        viewModel.errorLiveData().observe(this) { e: Exception ->
            e.message?.let { toast(it) }
        }
    }

    fun requestAuthorize() {
        // 点击授权按钮
        viewModel.authorize(intent.getStringExtra("appkey") ?: "")
    }

    fun finishActivity() {
        dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Cancel, like the back button, closes the screen without calling authorize: a refusal.
     */
    fun dismiss() {
        report(WplAuthResultBean(0, getString(R.string.wpl_warn_auth_cancle)))
    }

    /**
     * Answers the waiting caller ("1" granted, "0" refused) and the app that asked through a link
     * (its package name): the link "<package>://auth/action/dealjumpresult" with the code, the
     * message and the authorisation code, as that app's protocol page reads it. Then closes.
     */
    private fun report(result: WplAuthResultBean) {
        // The callback is a shared static slot, so nulling it after the call means a later report
        // in the same process cannot answer a second time.
        AuthResultStore.callback?.invoke(if (result.code == 1) "1" else "0")
        AuthResultStore.callback = null
        // With no "packagename" extra, or an empty one, only the callback runs and the screen
        // finishes.
        intent.getStringExtra("packagename")?.takeIf { it.isNotEmpty() }?.let { pkg ->
            val uri = Uri.parse("$pkg://auth/action/dealjumpresult").buildUpon().appendQueryParameter("original", "/action/authlogin")
                .appendQueryParameter("code", result.code.toString()).appendQueryParameter("msg", result.errorMsg.orEmpty())
                .appendQueryParameter("authcode", result.authCode.orEmpty()).build()
            val answer = Intent(Intent.ACTION_VIEW, uri).setPackage(pkg)
            // If nothing in that package resolves the link, nothing is started and the screen
            // still finishes; setting the resolved component makes the intent explicit.
            answer.resolveActivity(packageManager)?.let { startActivity(answer.setComponent(it)) }
        }
        finish()
    }
}
