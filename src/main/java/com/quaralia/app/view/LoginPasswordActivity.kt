/*
 * Password-only login for the stored loginid, which is read from the common info provider's user
 * info each time it is needed. Login trims the typed password, starts the presenter and keeps the
 * password until success, when it is saved through WplAuthManager before routing to the main
 * screen. A device check opens its page with request 1003 and finishes this page when that check
 * returns RESULT_OK. Switching account posts CLEAR_INPUT_EVENT before opening the account login.
 */
package com.quaralia.app.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.quaralia.app.R
import com.quaralia.app.impl.`ILoginAccount$IPresenter` as LoginPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import org.greenrobot.eventbus.EventBus
import unnamed.ComponentFactory
import unnamed.EventMessage
import unnamed.InputHelper
import unnamed.LoginPasswordBinding
import unnamed.LoginUtils
import unnamed.LoginView
import unnamed.ServiceLocator
import unnamed.WplAuthManager

/**
 * Login of the account that logged in last (its loginid is kept): only the password is asked.
 * "Switch account" opens the account login, whose inputs are cleared ([CLEAR_INPUT_EVENT]).
 */
@Route(path = "/activity/loginpassword")
class LoginPasswordActivity : FrmBaseActivity(), LoginView {

    private lateinit var binding: LoginPasswordBinding
    private var presenter: LoginPresenter? = null
    /**
     * Kept so the same value reaches savePassword on success and the device-check page.
     */
    private var password: String = ""
    private val loginId: String
        get() = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageControl.getNavBar().hide()
        binding = LoginPasswordBinding.inflate(layoutInflater)
        setLayout(binding.root)
        val user = ServiceLocator.get(ICommonInfoProvider::class.java).getUserInfo()
        // An empty display name falls back to the loginid.
        binding.tvDisplayName.text = user.optString("displayname").ifEmpty { loginId }
        binding.tvLoginId.text = loginId
        InputHelper.setup(binding.etPassword)
        binding.etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) login()
            // Returns true for every editor action, so actions other than GO are consumed without
            // logging in.
            true
        }
        binding.ivPasswordEye.setOnClickListener {
            // Only the exact combination of text class and visible password counts as visible. Any
            // other type is treated as masked and is switched to visible.
            val visible = binding.etPassword.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or
                if (visible) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.ivPasswordEye.setImageResource(if (visible) R.mipmap.login_btn_closed else R.mipmap.login_btn_open)
            // Puts the cursor back at the end of the text after the type change.
            binding.etPassword.setSelection(binding.etPassword.text.length)
        }
        binding.btnLogin.setOnClickListener { login() }
        binding.tvForgetPassword.setOnClickListener {
            PageRouter.getsInstance().build("/activity/forgetpwdinput").navigation(this, 1001)
        }
        binding.tvSwitchAccount.setOnClickListener {
            // The event is posted before the account login opens.
            EventBus.getDefault().post(EventMessage(CLEAR_INPUT_EVENT))
            PageRouter.getsInstance().build("/activity/loginaccount").navigation()
            finish()
        }
        presenter = ComponentFactory.create("LoginAccountPresenter", pageControl, this) as LoginPresenter
        presenter?.start()
    }

    private fun login() {
        // Spaces at either end are dropped, so "  " counts as empty.
        password = binding.etPassword.text.toString().trim()
        if (password.isEmpty()) {
            toast(getString(R.string.login_hint_pwd))
            return
        }
        showLoading()
        presenter?.startLogin(loginId, password, null)
    }

    override fun onLoginSuccess() {
        // Saved only after success, so a failed attempt never stores the password.
        WplAuthManager.savePassword(password)
        LoginUtils.hideKeyboard(binding.etPassword)
        hideLoading()
        WplAuthManager.routeToMainIfNeeded(this)
        finish()
    }

    override fun onLoginFailed(errorMsg: String?) {
        hideLoading()
        if (!errorMsg.isNullOrEmpty()) toast(errorMsg)
    }

    override fun onNeedDeviceCheck(loginId: String, isPhone: Boolean, isFace: Boolean, phone: String) {
        hideLoading()
        PageRouter.getsInstance().build("/activity/logindevicecheck")
            .withString("loginid", loginId).withBoolean("isphone", isPhone).withBoolean("isface", isFace)
            .withString("phone", phone).withString("pwd", password).navigation(this, 1003)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The device check closes this page only when it returns RESULT_OK.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    companion object {
        /** EventMessage type: the account login should forget what was typed before. */
        const val CLEAR_INPUT_EVENT = 12290
    }
}
