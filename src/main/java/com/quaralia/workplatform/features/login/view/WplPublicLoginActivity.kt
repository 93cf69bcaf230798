/*
 * Runs a public login screen with a personal tab and an enterprise tab, and each tab switches
 * between password login and SMS verification-code login. initView pads the layout for the status
 * bar, resets the tab visuals and wires the listeners. Three text watchers then keep the login,
 * clear and send-code buttons in step with the fields. The shared state is userType plus one mode
 * flag per tab, and submitLogin reads these to build the user name, user type and login type it
 * passes to LoginViewModel. Results come back through the loginResult observer, and both password
 * login and third-party login require the privacy checkbox, whose state lives in its view tag.
 */
package com.quaralia.workplatform.features.login.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quaralia.app.R
import com.quaralia.app.databinding.WplActivityPublicLoginBinding
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workplatform.base.WplBaseActivity
import com.quaralia.workplatform.features.login.bean.LoginByCreditCodeBean
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.quaralia.workplatform.service.provider.IWplThirdAuthLoginServiceProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import unnamed.ActivityResolver
import unnamed.AppContext
import androidx.core.content.ContextCompat as ColorCompat
import androidx.constraintlayout.widget.ConstraintSet
import unnamed.DailyRecordLogger
import unnamed.DialogUtil
import unnamed.FilingNumberHolder
import unnamed.LoginViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.NumberUtil
import io.reactivex.Observable
import unnamed.PrefsStore
import unnamed.PrivacyDialogFragment
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.StatusBarHelper
import unnamed.TipDialogBuilder
import unnamed.ToastUtil
import unnamed.ViewCallbacks
import unnamed.WplAuthManager
import unnamed.WplRouter
import com.uber.autodispose.AutoDispose

/**
 * Registered with the page router under this path. The class is open, and the members marked open
 * (initFilingNumber, initThirdAuth, switchLoginMode and the privacy check setters) are the points
 * a subclass can replace.
 */
@Route(path = "/activity/publiclogin")
open class WplPublicLoginActivity : WplBaseActivity(), ViewCallbacks {

    /**
     * Looked up with getOrNull, so it can be null. Every use below goes through ?., so without a
     * provider the third-party login steps are skipped without error.
     */
    private val thirdAuthProvider =
        ServiceLocator.getOrNull(IWplThirdAuthLoginServiceProvider::class.java)
    /**
     * The factory inflates the login layout and adds its root into rootBinding.content. The first
     * read of binding therefore has to come after the base class has built rootBinding, and
     * initView is the first reader here.
     */
    val binding by ActivityViewBindingProperty { activity: FragmentActivity ->
        val layoutInflater = LayoutInflater.from(activity)
        val viewBinding = WplActivityPublicLoginBinding.inflate(layoutInflater)
        rootBinding.content.addView(viewBinding.root)
        viewBinding
    }
    /**
     * The ViewModel is created on the first read of loginService. All network calls on this screen
     * go through it: login info, the bind check, login submit and usertype routing, along with the
     * loginResult stream.
     */
    private val loginServiceLazy = lazyViewModel { LoginViewModel::class.java }
    val loginService get() = loginServiceLazy.value

    /**
     * Passed unchanged in the query string of the register and forget-account H5 pages. Nothing in
     * this class changes it, so both requests carry fromNactive=1.
     */
    private var fromNactive = 1

    // 个证切换标记  true-个人，false-企业
    private var userType = true
    // 手机号登录密码登录切换标记
    private var mobileLoginFlag = true
    // 账号登录密码登录切换标记
    private var accountLoginFlag = true

    // 是否显示密码
    private var passwordVisible = false

    /**
     * Assigned in initPrivacyText, which bindListeners calls. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var privacyTip: SpannableString

    /**
     * In this class, login outcomes arrive through loginService.loginResult in initObservers. This
     * member and the next two ViewCallbacks members have empty bodies.
     */
    override fun loginFail(message: String) {

    }

    override fun loginSuccess() {

    }

    override fun showLoginResult(message: String, append: Boolean, finish: Boolean, ecode: String) {

    }

    /**
     * Sets up the screen. The status-bar view gets top padding equal to the status bar height so
     * that content starts below it, and the base nav bar is hidden. resetViews then sets the
     * starting state before bindListeners attaches the handlers and watchers.
     */
    @SuppressLint("ResourceType")
    override fun initView() {
        findViewById<View>(R.id.ac_public_login)
        // 顶部留出状态栏的高度
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        binding.statusBarView.setPadding(0, statusBarHeight, 0, 0)
        contentBinding.navBar.visibility = View.GONE

        resetViews()
        bindListeners()
    }

    /**
     * Puts the screen in its starting state: both buttons are disabled, the personal tab is
     * highlighted and masking is applied from passwordVisible. It then starts the credit-code hint
     * request and the third-party binding. Unlike switchLoginMode, it neither clears the fields
     * nor changes the mode flags.
     */
    fun resetViews() {

        //重置界面
        binding.btnLogin.isEnabled = false
        binding.btnSendCode.isEnabled = false
        //个人单位切换界面
        binding.tvPersonalTab.setTextColor(resources.getColor(R.color.black, null))
        binding.tvEnterpriseTab.setTextColor(resources.getColor(R.color.gray_8A8F99, null))
        binding.tvPersonalTab.textSize = 18f
        binding.tvEnterpriseTab.textSize = 16f
        binding.personalIndicator.visibility = View.VISIBLE
        binding.enterpriseIndicator.visibility = View.INVISIBLE

        setPasswordVisible(passwordVisible)
        loadCreditCodeHint()
        initThirdAuth()
    }

    fun loadCreditCodeHint() {
        // The hint arrives asynchronously. The JSON is turned back into text and parsed by Gson
        // into LoginByCreditCodeBean. A memEnterprisecodeLogin of "0" picks the plain account hint
        // and any other value picks the credit-code hint, and the chosen hint goes onto
        // etCreditCode. On failure the hint stays as the layout set it.
        loginService.fetchLoginInfo(object : ResponseCallback<JsonObject>{
            lateinit var hintAccount: String

            override fun onResponse(data: JsonObject?) {
                val json = data.toString()
                val bean = Gson().fromJson(
                    json,
                    LoginByCreditCodeBean::class.java
                )
                hintAccount = if (bean.memEnterprisecodeLogin == "0"){
                    resources.getString(R.string.wpl_login_hint_input_account)
                }else{
                    resources.getString(R.string.wpl_login_hint_account_credit_code)
                }
                binding.etCreditCode.hint = hintAccount
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {

            }
        })

    }

    /**
     * Attaches every click handler, builds the privacy text and the filing number, then adds the
     * three text watchers. Each watcher recomputes btnLogin.isEnabled from the other fields on
     * every change, so any new field that login needs has to be added to all three checks.
     */
    fun bindListeners() {
        //忘记密码
        binding.tvForgetPwd.setOnClickListener { onForgetPwdClick(it) }
        //忘记账号
        binding.tvForgetAccount.setOnClickListener { onForgetAccountClick(it) }
        //注册页面
        binding.tvRegister.setOnClickListener { onRegisterClick(it) }
        //登录
        binding.btnLogin.setOnClickListener { onLoginClick(it) }
        //隐私协议勾选框
        binding.ivPrivacyCheck.setOnClickListener { onPrivacyToggleClick(it) }
        //个人账号切换
        binding.tvPersonalTab.setOnClickListener { onPersonalTabClick(it) }
        //单位账号切换
        binding.tvEnterpriseTab.setOnClickListener { onEnterpriseTabClick(it) }
        //登录方式切换
        binding.tvSwitchLoginMode.setOnClickListener { onSwitchLoginMode(it) }
        //隐私相关的设置
        initPrivacyText()
        //初始化备案信息
        initFilingNumber()
        //账号或手机号输入变化监听
        binding.etAccount.addTextChangedListener(object : TextWatcher {
            // The clear icon is hidden before each change and is shown again in onTextChanged only
            // if text remains.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                binding.ivClearAccount.visibility = View.INVISIBLE
            }

            @SuppressLint("ResourceAsColor")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // By default only the password field decides here. In enterprise SMS mode
                // (userType false, accountLoginFlag false) the credit-code field must also be
                // filled. For example, in that mode a typed password with an empty credit code
                // leaves the button disabled.
                binding.btnLogin.isEnabled = !TextUtils.isEmpty(binding.etPassword.text)
                //单位验证码登录
                if (!userType && !accountLoginFlag) binding.btnLogin.isEnabled =
                    !TextUtils.isEmpty(binding.etPassword.text) && !TextUtils.isEmpty(binding.etCreditCode.text)
                //清除按钮的显示与否
                if (!s.isNullOrEmpty()) {
                    // The icon shows only while text remains. The clear listener is set again on
                    // every keystroke, which replaces the earlier one, and clearing fires this
                    // watcher again so the icon is hidden. Sending a code is enabled only at
                    // exactly 11 characters, so 10 or 12 characters leave the button disabled.
                    binding.ivClearAccount.visibility = View.VISIBLE
                    // 一键清除按钮
                    binding.ivClearAccount.setOnClickListener {
                        binding.etAccount.setText(null)
                        binding.btnLogin.isEnabled = false
                    }
                    // 手机号码输入完成后判断是否可以发送验证码
                    binding.btnSendCode.isEnabled = s?.length == 11
                } else {
                    binding.ivClearAccount.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        //密码或者验证码输入变化监听
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                binding.ivClearPassword.visibility = View.INVISIBLE
            }

            // Mirrors the account watcher: by default the account field decides, and enterprise
            // SMS mode also needs the credit code.
            @SuppressLint("ResourceAsColor")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //是否可点击登录
                binding.btnLogin.isEnabled = !TextUtils.isEmpty(binding.etAccount.text)
                //单位验证码登录
                if (!userType && !accountLoginFlag) binding.btnLogin.isEnabled =
                    !TextUtils.isEmpty(binding.etAccount.text) && !TextUtils.isEmpty(binding.etCreditCode.text)
                //清除按钮的显示与否
                if (!s.isNullOrEmpty()) {
                    binding.ivClearPassword.visibility = View.VISIBLE
                    binding.ivClearPassword.setOnClickListener {
                        binding.etPassword.setText(null)//清除EditText
                        binding.btnLogin.isEnabled = false//登录按钮设为不可点击
                    }
                } else {
                    binding.ivClearPassword.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        //法人身份和经办人身份输入变化监听
        binding.etCreditCode.addTextChangedListener(object : TextWatcher {
            // For its clear icon this watcher uses GONE rather than INVISIBLE, which matches
            // switchLoginMode hiding the credit-code row with GONE.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                binding.ivClearCreditCode.visibility = View.GONE
            }

            // Unlike the other two watchers, this one checks account and password whatever
            // userType or the mode is. The credit-code field itself is visible only in enterprise
            // SMS mode.
            @SuppressLint("ResourceAsColor")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //是否可点击登录
                binding.btnLogin.isEnabled =
                    !TextUtils.isEmpty(binding.etAccount.text) && !TextUtils.isEmpty(binding.etPassword.text)
                //清除按钮的显示与否
                if (!s.isNullOrEmpty()) {
                    binding.ivClearCreditCode.visibility = View.VISIBLE
                    binding.ivClearCreditCode.setOnClickListener {
                        binding.etCreditCode.setText(null)//清除EditText
                        binding.btnLogin.isEnabled = false//登录按钮设为不可点击
                    }
                } else {
                    binding.ivClearCreditCode.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        //点击发送验证码
        binding.btnSendCode.setOnClickListener { onSendVerifyCode(it) }
        //是否显示密码明文
        binding.ivPasswordEye.setOnClickListener { onTogglePasswordVisible(it) }
    }

    /**
     * Adds a filing-number label only when FilingNumberHolder has text. The view gets the id
     * tv_filing_number before it is added, because ConstraintSet refers to children by id. The set
     * is cloned after addView so that it includes the new child, and applyTo then places the label
     * under tv_privacy_tip, aligned to its start. binding.root must therefore be a
     * ConstraintLayout.
     */
    open fun initFilingNumber() {
        if (FilingNumberHolder.filingNumberText != null) {
            val view = TextView(this).apply {
                id = R.id.tv_filing_number
                setTextColor(ColorCompat.getColor(this@WplPublicLoginActivity, R.color.gray_848A94))
                // The dimension is read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
                // second time.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.sp_11).toFloat()
                )
            }
            binding.root.addView(view)
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            // 3 = top, 4 = bottom, 6 = start
            constraintSet.connect(R.id.tv_filing_number, 3, R.id.tv_privacy_tip, 4)
            constraintSet.connect(R.id.tv_filing_number, 6, R.id.tv_privacy_tip, 6)
            constraintSet.applyTo(binding.root)
            view.text = FilingNumberHolder.filingNumberText
            view.setOnClickListener { onFilingNumberClick(it) }
        }
    }

    /**
     * Requires filingNumberUrl to be set whenever filingNumberText is, since the !! throws
     * NullPointerException otherwise. The page-jump provider is fetched with get, not getOrNull.
     */
    private fun onFilingNumberClick(view: View?) {
        val jumpService = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
        val url = FilingNumberHolder.filingNumberUrl!!
        jumpService.jumpToPage(this, url)
    }

    /**
     * The provider attaches its own login button and calls back with the clicked view. With no
     * provider, nothing is bound.
     */
    open fun initThirdAuth() {
        thirdAuthProvider?.bindLoginButton(this) { view -> onThirdAuthClick(view) }
    }

    /**
     * The clicked view's tag, as text, is the auth code passed to the provider, and the privacy
     * tag must be 1. On success the loading indicator stays up while routeByUsertype("P") runs. On
     * failure the indicator is hidden and the provider's message is shown.
     */
    private fun onThirdAuthClick(view: View) {
        val authCode = view.tag.toString()
        if (NumberUtil.parseIntOrDefault(binding.ivPrivacyCheck.tag, 0) == 1) {
            showLoading()
            thirdAuthProvider?.loginWithThirdAuth(this, authCode) { success: Boolean, result: String ->
                if (success) {
                    loginService.routeByUsertype("P")
                } else {
                    hideLoading()
                    toast(result)
                }
            }
        } else {
            ToastUtil.show(getString(R.string.login_privacy_toast))
        }
    }

    /**
     * Reads the expiry in seconds from the sms-expire-time preference and falls back to 60 when it
     * fails to parse. intervalRange emits 1 through expireTime, one per second with no initial
     * delay, and each value is mapped to expireTime minus that count. For 60 the button shows 59,
     * 58 and so on down to 0, and 0 re-enables it.
     */
    @SuppressLint("AutoDispose")
    fun startCountdown() {
        val timeStr = PrefsStore.getString("sms-expire-time")
        var expireTime: Long
        try {
            expireTime = NumberUtil.parseInt(timeStr).toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            expireTime = 60
        }
        // Sets a floor of 30: a stored 10 or 0 becomes 30, while 45 stays 45.
        if (expireTime <= 30) {
            expireTime = 30
        }
        Observable.intervalRange(
            1L,
            expireTime,
            0L,
            1L,
            TimeUnit.SECONDS
        )
            .map { number -> expireTime - number }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it?.let { updateCountdownText(it) } }, { it.printStackTrace() })
    }

    /**
     * A value of zero or less ends the countdown and re-enables sending. Otherwise only timeDelay
     * % 60 is shown, so 75 would read as 15s. If the formatted text starts with 0, that digit is
     * dropped, giving 5s rather than 05s, and the later-retry string follows.
     */
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    fun updateCountdownText(timeDelay: Long) {
        if (timeDelay <= 0L) {
            binding.btnSendCode.text = resources.getString(R.string.wpl_login_reacquire_code)//重新获取验证码
            binding.btnSendCode.isEnabled = true //启用发送按钮
        } else {
            val secondFormatLength = NumberUtil.toTwoDigits(timeDelay % 60)
            val s1 = if (secondFormatLength.startsWith("0")) {
                secondFormatLength.substring(1) + "s"
            } else {
                secondFormatLength + "s"
            }
            binding.btnSendCode.text = s1 + resources.getString(R.string.wpl_login_send_code_again_later)
            binding.btnSendCode.isEnabled = false //禁用发送按钮
        }
    }

    /**
     * 动态切换登录类型
     *
     * @param userType   - ture-个人，false-企业
     * @param isPwdLogin ture-密码登录 false-短信验证登录
     */
    open fun switchLoginMode(userType: Boolean, isPwdLogin: Boolean) {

        // All three fields are cleared, and each setText(null) fires its watcher. After the last
        // clear every field is empty, so btnLogin ends disabled whatever the earlier watcher calls
        // set.
        hideKeyboard(this)
        binding.btnSendCode.isEnabled = false
        binding.btnLogin.isEnabled = false
        binding.ivClearCreditCode.visibility = View.GONE
        binding.etAccount.setText(null)
        binding.etPassword.setText(null)
        binding.etCreditCode.setText(null)

        // These tab visuals repeat those in resetViews, so the two places must change together.
        if (userType) { //个人
            binding.tvPersonalTab.setTextColor(resources.getColor(R.color.black, null))
            binding.tvEnterpriseTab.setTextColor(resources.getColor(R.color.gray_8A8F99, null))
            binding.tvPersonalTab.textSize = 18f
            binding.tvEnterpriseTab.textSize = 16f
            binding.personalIndicator.visibility = View.VISIBLE
            binding.enterpriseIndicator.visibility = View.INVISIBLE
            binding.ivCreditCodeIcon.visibility = View.GONE
            binding.etCreditCode.visibility = View.GONE
            binding.creditCodeLine.visibility = View.GONE

            if (isPwdLogin) { //密码登录
                binding.ivPasswordEye.visibility = View.VISIBLE
                // Password mode allows up to 16 characters with a text keyboard, while SMS mode
                // allows 6 with a number keyboard. Password mode masks the input and SMS mode
                // shows the code in clear. setPasswordVisible does not update passwordVisible, so
                // the eye toggle next flips from its own last value.
                binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(16))
                binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
                binding.ivAccountIcon.setImageResource(R.mipmap.login_sjh_icon)
                binding.etAccount.hint = resources.getString(R.string.wpl_login_hint_input_account_number)
                binding.tvForgetAccount.visibility = View.GONE
                binding.ivPasswordIcon.setImageResource(R.mipmap.login_mm_icon)
                binding.etPassword.hint = resources.getString(R.string.wpl_login_hint_input_password)
                binding.tvForgetPwd.visibility = View.VISIBLE
                binding.btnSendCode.visibility = View.GONE
                binding.tvSwitchLoginMode.text = resources.getString(R.string.wpl_login_by_verify_code)
                setPasswordVisible(false)
            } else { //短信登录
                binding.ivPasswordEye.visibility = View.INVISIBLE
                binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(6))
                binding.etPassword.inputType = InputType.TYPE_CLASS_NUMBER
                binding.ivAccountIcon.setImageResource(R.mipmap.login_sjh_icon)
                binding.etAccount.hint = resources.getString(R.string.wpl_login_hint_input_phone_account_id)
                binding.tvForgetAccount.visibility = View.GONE
                binding.ivPasswordIcon.setImageResource(R.mipmap.login_yzm_icon)
                binding.etPassword.hint = resources.getString(R.string.wpl_login_hint_input_verification_code)
                binding.tvForgetPwd.visibility = View.INVISIBLE
                binding.btnSendCode.visibility = View.VISIBLE
                binding.tvSwitchLoginMode.text = resources.getString(R.string.wpl_login_by_account)
                setPasswordVisible(true)
            }
        } else { // 法人&经办人
            binding.tvPersonalTab.setTextColor(resources.getColor(R.color.gray_8A8F99, null))
            binding.tvEnterpriseTab.setTextColor(resources.getColor(R.color.black, null))
            binding.tvPersonalTab.textSize = 16f
            binding.tvEnterpriseTab.textSize = 18f
            binding.personalIndicator.visibility = View.INVISIBLE
            binding.enterpriseIndicator.visibility = View.VISIBLE
            binding.ivCreditCodeIcon.visibility = View.GONE
            binding.etCreditCode.visibility = View.GONE
            binding.creditCodeLine.visibility = View.GONE

            if (isPwdLogin) { //密码登录
                binding.ivPasswordEye.visibility = View.VISIBLE
                binding.ivAccountIcon.setImageResource(R.mipmap.login_zh_icon)
                binding.etAccount.hint = resources.getString(R.string.wpl_login_hint_account_credit_code)
                binding.tvForgetAccount.visibility = View.VISIBLE
                binding.ivPasswordIcon.setImageResource(R.mipmap.login_mm_icon)
                binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(16))
                binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
                binding.etPassword.hint = resources.getString(R.string.wpl_login_hint_input_password)
                binding.tvForgetPwd.visibility = View.VISIBLE
                binding.btnSendCode.visibility = View.GONE
                binding.tvSwitchLoginMode.text = resources.getString(R.string.wpl_login_by_verify_code)
                setPasswordVisible(false)
            } else { //短信登录
                if (!TextUtils.isEmpty(binding.etCreditCode.text)) {
                    binding.ivClearCreditCode.visibility = View.VISIBLE
                }
                binding.ivPasswordEye.visibility = View.INVISIBLE
                binding.etPassword.inputType = InputType.TYPE_CLASS_NUMBER
                binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(6))
                binding.ivAccountIcon.setImageResource(R.mipmap.login_sjh_icon)
                binding.etAccount.hint = resources.getString(R.string.wpl_login_hint_input_phone_account_id)
                binding.tvForgetAccount.visibility = View.GONE
                binding.ivPasswordIcon.setImageResource(R.mipmap.login_yzm_icon)
                binding.etPassword.hint = resources.getString(R.string.wpl_login_hint_input_verification_code)
                binding.tvForgetPwd.visibility = View.INVISIBLE
                binding.btnSendCode.visibility = View.VISIBLE
                binding.tvSwitchLoginMode.text = resources.getString(R.string.wpl_login_by_account)
                // Only this branch shows the credit-code row, and in this mode submitLogin sends
                // etCreditCode as the user name.
                binding.ivCreditCodeIcon.visibility = View.VISIBLE
                binding.etCreditCode.visibility = View.VISIBLE
                binding.creditCodeLine.visibility = View.VISIBLE
                setPasswordVisible(true)
            }
        }
        // Third-party auth is enabled on the enterprise tab and disabled on the personal tab.
        thirdAuthProvider?.setAuthEnabled(!userType)
    }

    /**
     * Swaps only the transformation method and the eye icon; it neither reads nor writes
     * passwordVisible.
     */
    fun setPasswordVisible(show: Boolean) {
        if (show) {//明文
            binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_open)
        } else {//密文
            binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_closed)
        }
    }

    /**
     * Builds the agreement text with two clickable ranges: characters 7 to 13 open the service
     * agreement and 14 to 20 open the privacy agreement. These offsets must match where those
     * words sit in wpl_login_privacy, and setSpan throws if the string is shorter than 20. Both
     * links are blue with no underline, and LinkMovementMethod is what lets the spans receive
     * taps.
     */
    fun initPrivacyText() {
        val restUrl = PrefsStore.getString("oauth-rest-url")
        // 替换结果未被使用
        if (restUrl.endsWith("rest/")) {
            restUrl.replace("rest/", "")
        } else if (restUrl.endsWith("rest")) {
            restUrl.replace("rest", "")
        }
        privacyTip = SpannableString(applicationContext.getString(R.string.wpl_login_privacy))
        privacyTip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyDialogFragment.showServiceAgreement(this@WplPublicLoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.blue_2e6be5, null)
                ds.isUnderlineText = false
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacyTip.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyDialogFragment.showPrivacyAgreement(this@WplPublicLoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.blue_2e6be5, null)
                ds.isUnderlineText = false
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvPrivacyTip.text = privacyTip
        binding.tvPrivacyTip.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 关闭软键盘
     *
     * @param context
     */
    fun hideKeyboard(context: Activity) {
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            context.window.decorView.windowToken,
            0
        )
    }

    /**
     * The check state lives in the view tag as 0 or 1. Readers parse it with a default of 0, so an
     * unset tag counts as unchecked.
     */
    open fun setPrivacyUnchecked() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_normal)
        binding.ivPrivacyCheck.tag = 0
    }

    open fun setPrivacyChecked() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked)
        binding.ivPrivacyCheck.tag = 1
    }

    /**
     * Flips the checkbox and stores the new state under PrivacyisAgree as the string "1" or "0".
     */
    fun onPrivacyAgreeToggle() {
        if (NumberUtil.parseIntOrDefault(binding.ivPrivacyCheck.tag, 0) == 1) {
            PrefsStore.setString("PrivacyisAgree", "0")
            setPrivacyUnchecked()
        } else {
            PrefsStore.setString("PrivacyisAgree", "1")
            setPrivacyChecked()
        }
    }

    /**
     * 个人单位切换
     */
    private fun onPersonalTabClick(view: View?) {
        // Each tab keeps its own mode flag. Switching to personal restores mobileLoginFlag, so the
        // tab returns in the mode it was left in, though with its fields cleared.
        userType = true

        switchLoginMode(true, mobileLoginFlag)
    }

    /**
     * 个人单位切换
     */

    private fun onEnterpriseTabClick(view: View?) {
        // Restores accountLoginFlag, so the enterprise tab returns to whichever of password or SMS
        // mode it last used.
        userType = false

        switchLoginMode(false, accountLoginFlag)
    }


    private fun onPrivacyToggleClick(view: View?) {
        onPrivacyAgreeToggle()
    }

    private fun onSwitchLoginMode(view: View?) {
        // Flips only the current tab's flag. As with isPwdLogin, true means password login and
        // false means SMS login.
        if (userType) { // 个人用户切换


            mobileLoginFlag = !mobileLoginFlag
            switchLoginMode(userType, mobileLoginFlag)
        } else { // 法人&经办人切换

            accountLoginFlag = !accountLoginFlag
            switchLoginMode(userType, accountLoginFlag)
        }

    }

    /**
     * Queries the entered account with the fixed value "02". On success, if the decor view is a
     * FrameLayout, a full-window container is added to it for a 2-second tip, and the countdown
     * starts in either case. On failure the server message, if any, is toasted.
     */
    private fun onSendVerifyCode(view: View?) {
        hideKeyboard(this)
        loginService.queryBindInfo(binding.etAccount.text.toString(), "02", object :
            ResponseCallback<JsonObject>{
            override fun onResponse(data: JsonObject?) {
                val activity = ActivityResolver.resolveActivity(this@WplPublicLoginActivity)
                val decorView = activity?.window?.decorView
                if (decorView is FrameLayout) {
                    val container = RelativeLayout(decorView.context)
                    // The overlay container covers the whole window.
                    decorView.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    TipDialogBuilder().apply {
                        setMessage(getString(R.string.login_check_message_for_verify_code))
                        setMessageColor(resources.getColor(R.color.green_36b389, null))
                        setCancelable(true)
                        setOffsetY(48)
                        setDuration(2000)
                        setCancelable(true)
                        setIconRes(R.mipmap.login_icon_success)
                        setIconVisible(false)
                        setBackgroundColor(resources.getColor(R.color.green_d7f0e7, null))
                        attachTo(container).show()
                    }
                }
                startCountdown()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                errorMessage?.let { ToastUtil.show(it) }
            }
        })
    }

    /**
     * The caret is moved to the end after the masking change, so typing continues after the
     * existing text.
     */
    private fun onTogglePasswordVisible(view: View?) {
        passwordVisible = !passwordVisible
        setPasswordVisible(passwordVisible)
        val editable = binding.etPassword.text
        Selection.setSelection(editable, editable.length)
    }

    /**
     * Started for a result with request code 1001, which onActivityResult checks. The recovery
     * page receives the current tab as userType.
     */
    private fun onForgetPwdClick(view: View?) {
        PageRouter.getsInstance()
            .build("/activity/forgetpwdinput")
            .withBoolean("userType", userType)
            .navigation(this, 1001)
    }

    private fun onForgetAccountClick(view: View?) {
        // The H5 page gets active=1 from the enterprise tab and 0 from the personal tab, so the
        // enterprise request reads fromNactive=1&active=1.
        val active = if (!userType) 1 else 0
        val upPage = AppContext.getApplication().getString(R.string.mini_login)
        val name = AppContext.getApplication().getString(R.string.mini_forget_account)
        val request = "fromNactive=$fromNactive&active=$active"
        WplRouter.instance.openH5App(
            this,
            upPage,
            name,
            request,
            false
        )
    }

    private fun onRegisterClick(view: View?) {
        val upPage = AppContext.getApplication().getString(R.string.mini_login)
        val name = AppContext.getApplication().getString(R.string.mini_register)
        val request = "fromNactive=$fromNactive"
        WplRouter.instance.openH5App(
            this,
            upPage,
            name,
            request,
            false
        )
    }

    private fun onLoginClick(view: View?) {
        // Same privacy gate as third-party login: any tag other than 1 shows the privacy toast and
        // sends nothing.
        val privacyOk = NumberUtil.parseIntOrDefault(binding.ivPrivacyCheck.tag, 0) == 1
        if (privacyOk) {
            submitLogin()
        } else {
            ToastUtil.show(getString(R.string.login_privacy_toast))
        }
    }

    /**
     * The local userType String shadows the Boolean field, which is reached as this.userType.
     * Personal login sends etAccount with type P. Enterprise login sends etAccount in password
     * mode and etCreditCode in SMS mode, with type L. All values are trimmed, and the outcome
     * arrives later through loginResult.
     */
    fun submitLogin() {
        binding.tvLoginTip.visibility = View.GONE

        val userName: String
        val password: String
        val userType: String
        val loginType: String

        password = binding.etPassword.text.toString().trim()

        if (this.userType) { // 个人
            userName = binding.etAccount.text.toString().trim()
            userType = "P"
        } else { // 法人 & 经办人

            userName = if (accountLoginFlag) {  // 密码登录
                binding.etAccount.text.toString().trim()
            } else { // 验证码登录
                binding.etCreditCode.text.toString().trim()
            }
            userType = "L"
        }
        // Password mode on the current tab gives "0" and SMS mode gives "30". For example, the
        // enterprise tab with accountLoginFlag false sends "30" with the credit code as the user
        // name.
        loginType = if ((this.userType && mobileLoginFlag) || ((!this.userType) && accountLoginFlag)) {
            "0"
        } else {
            "30"
        }
        loginService.submitLogin(userName, password, "mobile", loginType, userType)
    }

    /**
     * Only request 1001 with result code 100 shows the reset tip, and any other result is ignored.
     * The tip uses the same full-window container setup as after sending a code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == 100) {
            val activity = ActivityResolver.resolveActivity(this)
            val decorView = activity?.window?.decorView
            if (decorView is FrameLayout) {
                val container = RelativeLayout(decorView.context)
                decorView.addView(container, FrameLayout.LayoutParams(-1, -1))
                TipDialogBuilder().apply {
                    setMessage(getString(R.string.wpl_login_reset))
                    setMessageColor(resources.getColor(R.color.green_36b389, null))
                    setCancelable(true)
                    setOffsetY(48)
                    setDuration(2000)
                    setCancelable(true)
                    setIconRes(R.mipmap.login_icon_success)
                    setIconVisible(false)
                    setBackgroundColor(resources.getColor(R.color.green_d7f0e7, null))
                    attachTo(container).show()
                }
            }
        }
    }

    override fun initData() {
    }

    // 添加登录监听
    override fun initObservers() {
        loginService.loginResult.observe(this
        ) { result ->
            val resultCode = result.first
            when (resultCode) {
                2 -> { //法人身份小程序注册页
                        val upPage =
                            "h5://" + AppContext.getApplication().getString(R.string.mini_login)
                        val name =
                            AppContext.getApplication().getString(R.string.mini_legal_identity_init)
                        WplRouter.instance.openAppPage(
                            this@WplPublicLoginActivity,
                            upPage,
                            name,
                            result.second,
                            false
                        )

                        finish()
                }

                3 -> { //法人身份小程序选择页
                    val upPage = "h5://" + AppContext.getApplication().getString(R.string.mini_login)
                    val name = AppContext.getApplication().getString(R.string.mini_legal_identity_select)
                    WplRouter.instance.openAppPage(
                        this@WplPublicLoginActivity,
                        upPage,
                        name,
                        result.second,
                        false)
                   finish()

                }

                4 -> {//经办人身份小程序选择页
                    val upPage = "h5://" + AppContext.getApplication().getString(R.string.mini_login)
                    val name = AppContext.getApplication().getString(R.string.mini_agent_identity_select)
                    WplRouter.instance.openAppPage(
                        this@WplPublicLoginActivity,
                        upPage,
                        name,
                        result.second,
                        false
                    )
                   finish()
                }

                1 -> { //普通身份小程序选择页
                    val upPage = "h5://" + AppContext.getApplication().getString(R.string.mini_login)
                    val name = AppContext.getApplication().getString(R.string.mini_normal_identity_select)
                    WplRouter.instance.openAppPage(
                        this@WplPublicLoginActivity,
                        upPage,
                        name,
                        result.second,
                        false
                    )
                    finish()
                }

                -1 -> {//找回密码
                    // The first button only dismisses the dialog. The second opens password
                    // recovery with request 1001, and here userType is the Boolean field.
                    DialogUtil.showConfirmDialog(
                        this@WplPublicLoginActivity,
                        getString(R.string.prompt),
                        result.second,
                        true,
                        getString(R.string.confirm),
                        getString(R.string.forgetpwd_find),
                        { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()                    }
                    ) { _: DialogInterface?, _: Int ->
                        PageRouter.getsInstance().build("/activity/forgetpwdinput").withBoolean("userType", userType).navigation(
                            this@WplPublicLoginActivity, 1001)
                    }
                }

                0 -> { //登录成功
                    // The screen closes only after user info loads. On success it records
                    // operation "0", calls routeToMainIfNeeded and finishes. On failure it toasts
                    // the message and keeps the screen open.
                    WplAuthManager.fetchUserInfo(object : ResponseCallback<JsonObject>{
                        override fun onResponse(data: JsonObject?) {
                            DailyRecordLogger.recordOperation("0")

                            WplAuthManager.routeToMainIfNeeded(this@WplPublicLoginActivity)

                            finish()
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                            errorMessage?.let { toast(it) }
                        }
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }
}
