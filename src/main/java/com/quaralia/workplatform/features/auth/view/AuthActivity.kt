package com.quaralia.workplatform.features.auth.view

import android.view.LayoutInflater
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivityAuthBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.workplatform.base.WplBaseActivity
import com.quaralia.workplatform.data.restapi.domain.WplAuthAppInfoBean
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import unnamed.AuthViewModel
import unnamed.ImageLoaderHolder

@Route(path = "/activity/auth")
class AuthActivity : WplBaseActivity() {

    /**
     * Inflated on first access and attached to the base screen's content container, so the layout
     * appears only once binding is used.
     */
    val binding: WplActivityAuthBinding by ActivityViewBindingProperty { activity ->
        WplActivityAuthBinding.inflate(LayoutInflater.from(activity)).apply {
            rootBinding.container.addView(this.root)
        }
    }

    val viewModel: AuthViewModel by lazyViewModel { AuthViewModel::class.java }

    override fun initData() {
        // A missing appkey is sent as an empty string rather than skipped.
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
                finish()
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
        finish()
    }

    /**
     * Cancel, like the back button, only closes the screen without calling authorize.
     */
    fun dismiss() {
        finish()
    }
}
