/*
 * Asks for the account password before a phone number can be bound. The password is encrypted
 * through a plugin call, then sent with AppApi.changePassword; only when that succeeds does the
 * page open the phone binding screen, passing the encrypted value as "pwd", and close itself. The
 * encrypted value is kept in a field so the success callback can read it. The page title shows the
 * current number masked, or a different title when no number was passed.
 */
package com.quaralia.app.v820.main.bind_phone

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import java.util.HashMap
import unnamed.AppApi
import unnamed.AppContext
import unnamed.ApiObserver
import unnamed.CheckPwdBinding
import unnamed.JsonBoolUtil
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.SchedulerProvider

/**
 * 校验密码页面
 */
@Route(path = "/activity/checkPwdActivity")
open class CheckPwdActivity : FrmBaseActivity() {

    lateinit var binding: CheckPwdBinding
    /**
     * Set in initView from the "phone" extra, empty when it is missing.
     */
    lateinit var oldPhone: String
    /**
     * Written inside the encryption callback before the server call, then read by onNextClick's
     * success path; null if the plugin returned no "result".
     */
    var encryptedPwd: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before initView and initEvent, which both read it.
        binding = CheckPwdBinding.inflate(layoutInflater)
        setLayout(binding.root)
        initView()
        initEvent()
    }

    open fun initView() = with(binding){
        pageControl.getNavBar().hideShadow()
        setTitle(getString(R.string.check_pwd_phone_title))
        oldPhone = intent.getStringExtra("phone") ?: ""
        if (TextUtils.isEmpty(oldPhone)) {
            tvTitle.text = getString(R.string.check_pwd_phone_title1)
        } else {
            tvTitle.text = String.format(getString(R.string.check_pwd_phone_title2), JsonBoolUtil.maskPhone(oldPhone))
        }
    }

    open fun initEvent() = with(binding){
        btnNext.setOnClickListener { onNextClick(it) }
        ivVisibility.setOnClickListener { togglePasswordVisibility() }
    }

    private fun onNextClick(v: View?) {
        val pwd = binding.etPassword.text

        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.login_hint_pwd))
        } else {
            showLoading()
            encryptPassword(pwd.toString(), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    hideLoading()
                    // Passes the field value, not the response body, as the "pwd" extra.
                    PageRouter.getsInstance()
                            .build("/activity/bindPhoneActivity")
                            .withString("pwd", encryptedPwd)
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                            .navigation()
                    finish()
                }

                override fun onFailure(errCode: Int, errMsg: String?, custom: JsonObject?) {
                    hideLoading()
                    toast(errMsg)
                }
            })
        }
    }

    open fun togglePasswordVisibility() {
        val show = HideReturnsTransformationMethod.getInstance()
        val hide = PasswordTransformationMethod.getInstance()

        // Any mode other than the visible one, including the initial default, switches to visible
        // text.
        if (binding.etPassword.transformationMethod != show) {
            applyPasswordMode(show, R.mipmap.login_btn_open)
        } else {
            applyPasswordMode(hide, R.mipmap.login_btn_closed)
        }
    }

    open fun applyPasswordMode(format: TransformationMethod, iconRes: Int) {
        binding.etPassword.transformationMethod = format
        binding.ivVisibility.setImageResource(iconRes)

        val editText = binding.etPassword
        val text = editText.text
        // Puts the cursor at the end of the text after switching mode; empty or null text gives
        // position 0.
        editText.setSelection(text?.length ?: 0)
    }

    /**
     * Callbacks run in sequence: plugin encryption, then the server call, and callback is notified
     * only by the server result, or by the plugin failure.
     */
    open fun encryptPassword(pwd: String, callback: ResponseCallback<JsonObject>?) {
        val context: Context = AppContext.getContext()

        val params: MutableMap<String, String> = HashMap()
        params["method"] = "encryptSM2"
        params["plaintext"] = pwd
        val pubk: String? = PrefsStore.getString("sm2-public-key")
        // The public key is sent only when one is stored; otherwise the plugin is called without
        // it.
        if (!TextUtils.isEmpty(pubk)) {
            params["pubk"] = pubk!!
        }

        PluginRouter.getInstance().invokeByPath(context, "sm.provider.operation", params,
                object : ResponseCallback<JsonObject?> {
                    override fun onResponse(response: JsonObject?) {
                        encryptedPwd = if (response != null
                                && response.get("result") != null) response["result"].asString else null

                        AppApi.changePassword(encryptedPwd)
                                .compose(SchedulerProvider.io())
                                .subscribe(object : ApiObserver<JsonObject?>() {
                                    override fun onSuccess(body: JsonObject?) {
                                        // A successful reply with no body is reported as a failure
                                        // with code -1.
                                        if (body == null) {
                                            val err = AppContext.getContext().getString(R.string.data_error)
                                            onFailure(-1, err, body)
                                        } else {
                                            callback?.onResponse(body)
                                        }
                                    }

                                    override fun onFailure(errCode: Int, errMsg: String?, custom: JsonObject?) {
                                        callback?.onFailure(errCode, errMsg, custom)
                                    }
                                })
                    }

                    override fun onFailure(errCode: Int, errMsg: String,
                                           custom: JsonObject?) {
                        // The plugin's own message is replaced with a fixed text, and the code
                        // becomes 0.
                        val errMsg: String = AppContext.getContext().getString(R.string.wpl_warn_encryption_failed_psw)
                        callback?.onFailure(0, errMsg, null)
                    }
                })
    }
}
