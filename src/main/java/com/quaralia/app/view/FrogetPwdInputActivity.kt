/*
 * First step of password recovery: the user enters a login ID, and the Next button is enabled only
 * while the field has text. The "userType" extra picks type "P" or "L" and the hint. With the
 * account service on, Next looks up the account, then its binding with "03", and opens the SMS
 * validation screen. Otherwise the presenter checks the binding and answers through showError or
 * navigateAfterCheck. Each screen opened from here uses request code 1001, whose result
 * onActivityResult handles.
 */
package com.quaralia.app.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.quaralia.app.R
import com.quaralia.app.presenter.ForgetPwdInputPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workplatform.features.login.bean.MobileBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import unnamed.AppEnvironment
import unnamed.ComponentFactory
import unnamed.ForgetPwdInputBinding
import unnamed.LoginViewModel
import unnamed.ResponseCallback
import unnamed.ToastUtil

@Route(path = "/activity/forgetpwdinput")
class FrogetPwdInputActivity : FrmBaseActivity() {

    lateinit var presenter: ForgetPwdInputPresenter
    lateinit var loginid: String
    lateinit var userType: String
    /**
     * Inflated on first access, which is setLayout in onCreate; NONE skips locking because only
     * the UI thread touches it.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) { ForgetPwdInputBinding.inflate(layoutInflater) }
    private val binding: ForgetPwdInputBinding get() = bindingLazy.value
    /**
     * Used only when AppEnvironment.useAccountService() is true.
     */
    private var accountService = LoginViewModel()

    private class ButtonStateWatcher(private val binding: ForgetPwdInputBinding) : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Enables Next from the text after each change, so clearing the field disables it again.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //当用户输入字符的长度为0时，禁止用户点击按钮，否则允许点击
            binding.btnNext.isEnabled = !TextUtils.isEmpty(s)
        }
    }

    /**
     * On success it opens SMS validation with the mobile and login ID from the account lookup and
     * the activity's userType; on failure it toasts the message.
     */
    private class LoginResponseHandler(
        private val mobile: String?,
        private val loginId: String?,
        private val activity: FrogetPwdInputActivity
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(jsonObject: JsonObject?) {
            PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("mobile", mobile)
                .withString("loginid", loginId)
                .withString("usertype", activity.userType)
                .navigation(activity, 1001)
        }

        override fun onFailure(i: Int, s: String?, jsonObject: JsonObject?) {
            ToastUtil.show(s)
        }
    }

    fun initPresenter() {
        presenter = ComponentFactory.classFactory.newInstance("ForgetPwdInputPresenter", pageControl, this)
    }

    fun initView() {
        pageControl.getNavBar().hideBottomLine()
        pageControl.getNavBar().setNavLeftImage(R.mipmap.img_exit_nav_btn)
        // A missing extra counts as true, giving type "P".
        val userTypeBoolean = intent.getBooleanExtra("userType", true)
        if (userTypeBoolean) {
            userType = "P"
            binding.etLoginId.hint = resources.getString(R.string.login_hint_id)
        } else {
            userType = "L"
            binding.etLoginId.hint = resources.getString(R.string.login_hint_id_or_social_unified_credit_code)
        }
        binding.etLoginId.addTextChangedListener(ButtonStateWatcher(binding))
        binding.btnNext.setOnClickListener {
            loginid = binding.etLoginId.text.toString()
            if (AppEnvironment.useAccountService()) {
                // Reads the extra again at click time and sets userType the same way initView did.
                val userTypeBoolean = intent.getBooleanExtra("userType", true)
                userType = if (userTypeBoolean) "P" else "L"
                accountService.queryAccountInfo(loginid, userType, object : ResponseCallback<JsonObject> {
                    override fun onResponse(jsonObject: JsonObject?) {
                        val gson = Gson()
                        val bean = gson.fromJson(jsonObject.toString(), MobileBean::class.java)
                        val mobile = bean.mobile
                        val loginid = bean.loginid
                        // Passes the looked-up loginid, not the typed one, on to the SMS screen.
                        accountService.queryBindInfo(
                            mobile, "03", LoginResponseHandler(mobile, loginid, this@FrogetPwdInputActivity)
                        )
                    }
                    override fun onFailure(i: Int, s: String?, jsonObject: JsonObject?) {
                        // The not-found message depends on whether the user is a natural or a
                        // legal person.
                        toast(if (userTypeBoolean) getString(R.string.login_natural_person_not_exist) else getString(R.string.login_legal_person_not_exist))
                    }

                })
            } else {
                showLoading()
                // The loading indicator is hidden again by showError or navigateAfterCheck.
                presenter.queryBindingInfo(loginid)
            }
        }
    }

    /**
     * For request 1001, result 100 is passed on to this screen's caller before finishing, 101 just
     * finishes, and any other result keeps this screen open.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> when (resultCode) {
                100 -> {
                    setResult(resultCode, data)
                    finish()
                }
                101 -> finish()
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
        initView()
        // Runs after initView, which uses the presenter only inside the click listener.
        initPresenter()
    }

    fun showError(s: String?) {
        hideLoading()
        toast(s)
    }

    /**
     * When a mobile exists it opens the SMS tip with the typed loginid and the phone. Otherwise it
     * opens the login-ways tip with ways 4.
     */
    fun navigateAfterCheck(isMobileExists: Boolean, phone: String) {
        hideLoading()
        if (isMobileExists) {
            PageRouter.getsInstance().build("/activity/loginsmstip")
                .withString("loginid", loginid)
                .withString("phone", phone)
                .withBoolean("isphonelogin", false)
                .navigation(context, 1001)
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip")
                .withInt("ways", 4)
                .navigation(context, 1001)
        }
    }

}
