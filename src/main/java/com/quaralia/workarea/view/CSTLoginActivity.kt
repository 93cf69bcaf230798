/*
 * Runs a login screen with two modes: account and password, or phone plus SMS code. The text of
 * tvSwitchMode records which mode is active. When it shows cst_login_sms the screen is in password
 * mode, and validateInput, switchLoginMode and the btnCode listener all test it. A login tap goes
 * through validateInput, then the slide check in showSlideVerify, then viewModel.login and
 * WplAuthManager.loginWithToken, and ends in onLoginSuccess, which returns RESULT_OK and finishes.
 * Two presenters built by ComponentFactory receive this activity as their view, which implements
 * ILoginView and ICstLoginView callbacks such as onSMSSent, onLoginError and
 * onDeviceCheckRequired. Shared state is loginType, the 0/1 tag on ivPrivacyCheck and the
 * countdown subscription, and onCreate must inflate binding before anything reads it.
 */
package com.quaralia.workarea.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.quaralia.app.impl.`ILoginAccount$IPresenter` as LoginPresenter
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workarea.impl.ICstLogin
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import unnamed.ActivityCstLoginBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ApiObserver
import unnamed.PhoneNumberValidator
import unnamed.BaseViewModel
import unnamed.DailyRecordLogger
import io.reactivex.disposables.Disposable
import unnamed.DialogUtil
import unnamed.FilingNumberHolder
import unnamed.ICstLoginView
import unnamed.ILoginView
import androidx.annotation.Keep
import android.text.style.ClickableSpan as LinkSpan
import unnamed.LoadingDialog
import unnamed.LoginManager
import unnamed.LoginUtils
import unnamed.MessageCenter
import unnamed.NetworkClientHolder
import unnamed.NumberParser
import io.reactivex.Observable
import unnamed.PrefsStore
import unnamed.PrivacyDialogFragment
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.ComponentFactory
import androidx.lifecycle.ViewModelProvider
import unnamed.WplAuthManager
import unnamed.WplRouter
import com.uber.autodispose.AutoDispose

@Keep
@Route(path = "/activity/loginaccount/new")
class CSTLoginActivity : FrmBaseActivity(), ILoginView, ICstLoginView {
    // presenter属性
    private var loginPresenter: LoginPresenter? = null
    /**
     * Created in onCreate but never started; here it is used only to request SMS codes and to be
     * destroyed.
     */
    private var cstLoginPresenter: ICstLogin.IPresenter? = null

    // ViewBinding属性
    lateinit var binding: ActivityCstLoginBinding

    // 用于存储隐私协议两个点击的 Span 对象
    private var userAgreementSpan: LinkSpan? = null
    private var privacyPolicySpan: LinkSpan? = null

    // 隐私协议富文本
    private var privacyText: SpannableStringBuilder? = null
    /**
     * Subscription of the running SMS countdown, disposed when leaving SMS mode and in onDestroy
     * so that ticks stop writing to btnCode.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Replaced by a new dialog on every valid login tap, so only the latest one is reachable
     * through this field.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Set to "30" in SMS mode and "0" in password mode by switchLoginMode; the slide-check success
     * path compares it against "0".
     */
    var loginType: String = "30"
    var userType: String = "P"

    /**
     * Lazy, so the LoginManager view model is first fetched when a slide check succeeds, not while
     * the activity is being constructed.
     */
    private val viewModel by lazyViewModel { LoginManager::class.java }

    /**
     * Wraps ViewModelProvider(this) in lazy, so the instance belongs to this activity's
     * ViewModelStore and the initializer supplies the class only on first read.
     */
    fun <T : BaseViewModel> lazyViewModel(initializer: () -> Class<T>): Lazy<T> {
        return lazy { ViewModelProvider(this)[initializer.invoke()] }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is hidden and immersive mode is set before the layout is attached.
        pageControl.getTitleBar().hide()
        pageControl.setImmersive(true)
        

        // 加载ViewBinding布局
        binding = ActivityCstLoginBinding.inflate(LayoutInflater.from(this))
        // Hands the inflated root to the base activity; bindClickListeners and initPrivacyText
        // both read binding, so they must come after this line.
        setLayout(binding.root)
        bindClickListeners()
        initPrivacyText()
        loginPresenter = createLoginPresenter()
        // Only the account presenter is started; the SMS presenter below is just created.
        loginPresenter?.let {
            it.start()
        }
        cstLoginPresenter = createCstLoginPresenter()

        // Runs last and only fills the filing-number row.
        initView()
    }

    /**
     * Each login tap builds a fresh dialog, shows it, then attaches the callback. onTick does
     * nothing, onSuccess runs the real login, and onFail only reports the failure.
     */
    private fun showSlideVerify() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
        loadingDialog?.callback = object : LoadingDialog.Callback {
            override fun onTick(value: Int) {

            }

            // Dismisses the check dialog, shows the loading state, and reads the trimmed account
            // and the untrimmed password or code from the fields.
            override fun onSuccess(value: Long) {
                loadingDialog?.dismiss()
                showLoading()
                val account = binding.etAccount.text.toString().trim()
                val pwd = binding.etPassword.text.toString()
                val map = mapOf(
                    "loadtype" to if (TextUtils.equals(
                            loginType,
                            "0"
                        )
                    ) {
                        if (PhoneNumberValidator.isValidPhone(account)) "32" else "0"
                    } else {
                        loginType
                    }, "usertype" to userType
                )
                // The third argument is true only in password mode (loginType "0"); in SMS mode
                // the password field holds the code instead.
                viewModel.login(account, pwd, loginType == "0", object : ApiObserver<JsonObject>() {
                    override fun onSuccess(result: JsonObject?) {
                        // The server's JSON result is turned back into a string and handed to
                        // loginWithToken; only if that also succeeds does onLoginSuccess close the
                        // screen.
                        WplAuthManager.loginWithToken(result.toString(),object : ResponseCallback<JsonObject> {
                            override fun onResponse(r: JsonObject?) {
                                onLoginSuccess()
                                hideLoading()
                            }

                            // A token-login failure just clears the loading state and shows no
                            // message, leaving the screen open for another try.
                            override fun onFailure(code: Int, msg: String, data: JsonObject?) {
                                hideLoading()
                            }
                        })
                    }

                    // A failed login request clears loading and shows the server's message.
                    override fun onFailure(code: Int, msg: String, data: JsonObject) {
                        hideLoading()
                        toast(msg)
                    }
                })
            }

            // A failed slide check only closes the dialog and toasts, because showLoading has not
            // run on this path.
            override fun onFail() {
                loadingDialog?.dismiss()
                toast(getString(R.string.cst_vertify_mutile_failed))
            }
        }
    }

    /**
     * 创建cstloginpresenter
     */
    private fun createCstLoginPresenter(): ICstLogin.IPresenter {
        // Built by name through ComponentFactory with pageControl and this activity as the view;
        // the as-cast throws ClassCastException if the returned component does not implement
        // ICstLogin.IPresenter.
        return ComponentFactory.create(
            "CstLoginActivityPresenter", pageControl, this
        ) as ICstLogin.IPresenter
    }

    // 创建presenter
    private fun createLoginPresenter(): LoginPresenter {
        // Same factory pattern under the "LoginAccountPresenter" name, cast to the ILoginAccount
        // presenter.
        return ComponentFactory.create(
            "LoginAccountPresenter",
            pageControl,
            this
        ) as LoginPresenter
    }

    /**
     * Turns the privacy string into two clickable spans. Titles are bounded by ASCII double quotes
     * when the string holds one, and by 《 and 》 otherwise; each span covers its opening mark
     * through its closing mark. For a text like 我已阅读《隐私政策》和《用户协议》 the first span runs from 4 to
     * 10. The second search starts at 9+2 = 11, finds 《 at 11 and 》 at 16, and gives 11 to 17.
     */
    private fun initPrivacyText() {
        val privacyText = getString(R.string.wpl_login_privacy)
        this.privacyText = SpannableStringBuilder(privacyText)
        privacyPolicySpan = object : LinkSpan() {
            override fun onClick(widget: View) {
                PrivacyDialogFragment.showPrivacyAgreement(this@CSTLoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super is not called, so only the colour changes and the default ClickableSpan
                // underline is not drawn.
                ds.color = ds.linkColor // 设置文本颜色为超链接默认颜色
            }
        }
        val privacyPolicyIndex: Int
        val privacyPolicyIndexEnd: Int
        // In the quote branch the first two quotes bound the privacy-policy title, with the
        // closing one searched after the opening one.
        if (privacyText.contains("\"")) {
            privacyPolicyIndex = privacyText.indexOf("\"")
            privacyPolicyIndexEnd = privacyText.indexOf("\"", privacyPolicyIndex + 1)
        } else {
            privacyPolicyIndex = privacyText.indexOf("《")
            privacyPolicyIndexEnd = privacyText.indexOf("》")
        }
        // The setSpan end is exclusive, so +1 takes in the closing mark. The string resource must
        // contain both delimiter pairs, because indexOf returns -1 for a missing mark.
        this.privacyText!!.setSpan(privacyPolicySpan, privacyPolicyIndex, privacyPolicyIndexEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        userAgreementSpan = object : LinkSpan() {
            override fun onClick(widget: View) {
                PrivacyDialogFragment.showServiceAgreement(this@CSTLoginActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor // 设置文本颜色为超链接默认颜色
            }
        }
        val userAgreementIndex: Int
        val userAgreementIndexEnd: Int
        if (privacyText.contains("\"")) {
            // Searches from two characters past the first closing mark, skipping that mark and the
            // one character after it.
            userAgreementIndex = privacyText.indexOf("\"", privacyPolicyIndexEnd + 2)
            userAgreementIndexEnd = privacyText.indexOf("\"", userAgreementIndex + 1)
        } else {
            userAgreementIndex = privacyText.indexOf("《", privacyPolicyIndexEnd + 2)
            userAgreementIndexEnd = privacyText.indexOf("》", userAgreementIndex + 1)
        }
        this.privacyText!!.setSpan(userAgreementSpan, userAgreementIndex, userAgreementIndexEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置TextView支持点击事件
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()

        // 设置富文本到TextView
        binding.tvPrivacy.text = this.privacyText

        // 复选框点击事件
        binding.layoutPrivacyCheck.setOnClickListener { togglePrivacy() }
    }

    /**
     * Code 4 asks for confirmation and then opens the configured register page; any other code,
     * including null, just toasts the message.
     */
    override fun onLoginError(code: Int?, msg: String?) {
        when (code) {
            4 -> {
                DialogUtil.showConfirmDialog(pageControl.getContext(),
                    msg,
                    { dialog, which ->
                        val registerUrl = PrefsStore.getString("ejs_login_register_url")
                        // The stored URL is used only when it is non-empty and begins with "http";
                        // otherwise the developing-function toast is shown.
                        val success = registerUrl.isNotEmpty() && registerUrl.startsWith("http")
                        if (success) {
                            WplRouter.openPage(this, registerUrl)
                        } else {
                            toast(context.getString(R.string.cst_module_function_developing))
                        }
                    }, null)
            }

            else -> {
                toast(msg)
            }
        }
    }

    /**
     * 取消勾选
     */
    private fun uncheckPrivacy() {
        // Tag 0 is the unchecked state that togglePrivacy and validateInput read back.
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_normal)
        binding.ivPrivacyCheck.tag = 0
    }

    private fun togglePrivacy() {
        // The tag is parsed with a default of 0, so a box that was never tagged counts as
        // unchecked and the first tap checks it.
        val isAgree = NumberParser.parseInt(binding.ivPrivacyCheck.tag, 0)
        if (isAgree == 1) {
            // The choice is also saved under "PrivacyisAgree" as "0" or "1".
            PrefsStore.putString("PrivacyisAgree", "0")
            uncheckPrivacy()
        } else {
            PrefsStore.putString("PrivacyisAgree", "1")
            checkPrivacy()
        }
    }

    private fun checkPrivacy() {
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked)
        // validateInput allows login only while this tag equals 1.
        binding.ivPrivacyCheck.tag = 1
    }

    override fun onSMSSent() {
        // 短信验证码发送成功
        toast(context.getString(R.string.cst_login_sms_send_success)) // 提示用户检查短信
        // Starts the 60-second resend countdown after the toast.
        startCountdown()
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdown(seconds: Long) {
        // startCountdown supplies 60 minus 1..60, one value per second starting at once, so the
        // values run from 59 down to 0 and % 60 leaves them unchanged. The first tick shows "59 s"
        // with the button disabled. The tick at 0, about 59 seconds later, re-enables it with the
        // resend text.
        val updateSeconds = seconds % 60
        if (seconds <= 0) {
            binding.btnCode.isEnabled = true // 重新启用按钮
            binding.btnCode.setBackgroundResource(R.color.login_accent_blue)
            binding.btnCode.text = context.getString(R.string.cst_login_sms_resend)
        } else {
            binding.btnCode.setBackgroundResource(R.color.citypass_login_count_down)
            binding.btnCode.isEnabled = false // 禁用按钮
            binding.btnCode.text = "$updateSeconds s" // 显示倒计时
        }
    }

    /**
     * 绑定点击监听
     */
    private fun bindClickListeners() {
        // 登录按钮
        binding.btnLogin.setOnClickListener {
            // validateInput has already toasted the reason for invalid input; only valid input
            // reaches the slide check.
            val isValid = validateInput()
            if (isValid) {
                showSlideVerify()
            }
        }

        // 切换登录模式
        binding.tvSwitchMode.setOnClickListener {
            switchLoginMode()
        }

        // 显示/隐藏密码
        binding.ivPasswordToggle.setOnClickListener {
            // Toggles between the visible-password and hidden-password input types, with the eye
            // icon changed to match.
            if (binding.etPassword.inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                binding.etPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding.ivPasswordToggle.setImageResource(R.mipmap.img_cst_login_btn_open)
            } else {
                binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.ivPasswordToggle.setImageResource(R.mipmap.img_cst_login_btn_closed_eyes)
            }
            // Puts the cursor back at the end of the text after the input type changes.
            val editable = binding.etPassword.text!!
            Selection.setSelection(editable, editable.length)
        }

        binding.btnCode.setOnClickListener {
            // btnCode has two roles, decided by the mode text: a forgot-password link in password
            // mode and a send-code button in SMS mode.
            if (TextUtils.equals(
                    context.getString(R.string.cst_login_sms), binding.tvSwitchMode.text
                )
            ) {
                // 点击忘记密码的操作
                val forget = PrefsStore.getString("ejs_forget_login_password_url")
                if (forget.isNotEmpty() == true && forget.startsWith("http")) {
                    WplRouter.openPage(this, forget)
                } else {
                    toast(context.getString(R.string.cst_module_function_developing))
                }
            } else {
                // 点击获取验证码的操作
                val phone = binding.etAccount.text.toString().trim()
                // A code is requested only for a non-empty number that passes
                // PhoneNumberValidator; otherwise the phone hint is toasted.
                if (phone.isNotEmpty() && PhoneNumberValidator.isValidPhone(phone)) {
                    cstLoginPresenter?.getSMSCode(phone)
                } else {
                    toast(context.getString(R.string.cst_login_phone_hint))
                }
            }
        }

        // 注册账号
        binding.tvRegister.setOnClickListener {
            val registerUrl =
                PrefsStore.getString("ejs_login_register_url")
            // Same rule as onLoginError: the URL must be non-empty and start with "http".
            if (registerUrl.isNotEmpty() && registerUrl.startsWith("http") == true) {
                WplRouter.openPage(this, registerUrl)
            } else {
                toast(context.getString(R.string.cst_module_function_developing))
            }
        }

        // 关闭按钮的点击监听
        binding.ivClose.setOnClickListener {
            // Closes without setting a result.
            finish()
        }

        // Both of these buttons only show the developing-function toast.
        binding.btnDevelopingEntry.setOnClickListener {
            toast(context.getString(R.string.cst_module_function_developing))
        }

        binding.btnDevelopingOption.setOnClickListener {
            toast(context.getString(R.string.cst_module_function_developing))
        }

        // 打开配置的链接
        binding.btnConfigLink.setOnClickListener {
            // The preference key comes from MessageCenter.getUrlKey(), and the same http check
            // runs before the page opens.
            val contact = PrefsStore.getString(MessageCenter.getUrlKey())
            if (contact.isNotEmpty() && contact.startsWith("http")) {
                WplRouter.openPage(this, contact)
            } else {
                toast(context.getString(R.string.cst_module_function_developing))
            }
        }
    }

    override fun onLoginSuccess() {
        // Clears the shared cookie store, records operation "0" and hides the keyboard, then
        // returns RESULT_OK to the caller and closes.
        NetworkClientHolder.cookieStore.clear()
        DailyRecordLogger.recordOperation("0")
        LoginUtils.hideSoftKeyboard(binding.etPassword)
        hideLoading()
        setResult(RESULT_OK)
        finish()
    }



    /**
     * 初始化视图
     */
    private fun initView() {
        // The row is filled only when filing text exists, and the tap handler then relies on
        // filingNumberUrl being non-null through !!.
        FilingNumberHolder.filingNumberText?.let {
            binding.tvFilingNumber.text = it
            binding.tvFilingNumber.setOnClickListener {
                ServiceLocator.get(
                    IWplPageJumpServiceProvider::class.java
                ).jumpToPage(this, FilingNumberHolder.filingNumberUrl!!)
            }
        }
    }

    override fun onLoginMessage(msg: String?) {
        // Clears the loading state before showing the message.
        hideLoading()
        toast(msg)
    }

    /**
     * 需要进行设备校验
     * @param userId 用户id
     * @param sms 短信
     * @param face 人脸
     * @param phone 手机号
     */
    override fun onDeviceCheckRequired(userId: String, sms: Boolean, face: Boolean, phone: String) {
        hideLoading()
        // Opens device check with the user id, which checks to offer, the phone and the password
        // typed here. It uses request code 1003 so that onActivityResult can close this screen
        // when the check succeeds.
        PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", userId)
            .withBoolean("isphone", sms).withBoolean("isface", face).withString("phone", phone)
            .withString("pwd", binding.etPassword.text.toString()).navigation(context, 1003)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the device check (1003) finishes this screen; any other result
        // leaves it open.
        if (requestCode == 1003 && resultCode == RESULT_OK) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消倒计时任务
        if (countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
        }

        // 释放presenter资源
        loginPresenter?.onDestroy()
        cstLoginPresenter?.onDestroy()
        // pageControl is destroyed once and then set to null.
        pageControl?.let {
            it.onDestroy()
            pageControl = null
        }
    }

    /**
     * 切换登录模式
     */
    private fun switchLoginMode() {
        // A mode text of cst_login_sms means password mode, so this branch switches to SMS mode.
        // It sets an 11-digit phone field and a 6-digit numeric code field, hides the password
        // toggle, and turns btnCode into an enabled send-code button. It also clears both fields
        // and sets loginType to "30".
        if (TextUtils.equals(context.getString(R.string.cst_login_sms), binding.tvSwitchMode.text)) {
            // 当前是账号密码登录模式，切换到短信登录
            binding.btnCode.isEnabled = true // 重新启用按钮
            binding.tvSwitchMode.text = getString(R.string.cst_login_account)
            binding.ivAccountIcon.setImageResource(R.mipmap.cst_login_phone)
            binding.tvAccountLabel.text = getString(R.string.open_phone_hint)
            binding.tvPasswordLabel.text = getString(R.string.open_verification_hint)
            binding.etAccount.filters = arrayOf(InputFilter.LengthFilter(11))
            binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(6))
            binding.etAccount.hint = context.getString(R.string.cst_login_phone_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
            binding.ivPasswordIcon.setImageResource(R.mipmap.cst_login_yzm)
            binding.etPassword.hint = context.getString(R.string.cst_login_sms_hint)
            binding.etPassword.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.ivPasswordToggle.visibility = View.GONE
            binding.btnCode.setBackgroundResource(R.color.login_accent_blue)
            binding.btnCode.setTextColor(Color.WHITE)
            binding.btnCode.text = context.getString(R.string.open_obtain_verification)
            binding.btnCode.gravity = Gravity.CENTER
            binding.etAccount.setText("")
            binding.etPassword.setText("")
            loginType = "30"
        } else {
            // 当前是短信登录模式，切换到账号密码登录
            if (countdownDisposable?.isDisposed == false) {
                countdownDisposable?.dispose()
            }
            binding.btnCode.isEnabled = true // 重新启用按钮
            binding.tvSwitchMode.text = getString(R.string.cst_login_sms)
            binding.ivAccountIcon.setImageResource(R.mipmap.cst_login_account_icon)
            binding.tvAccountLabel.text = getString(R.string.wpl_login_account)
            binding.tvPasswordLabel.text = getString(R.string.text_password)
            // Restores 100-character limits and text input, shows the password toggle again,
            // styles btnCode as a grey right-aligned link, clears both fields and sets loginType
            // to "0".
            binding.etAccount.filters = arrayOf(InputFilter.LengthFilter(100))
            binding.etPassword.filters = arrayOf(InputFilter.LengthFilter(100))
            binding.etAccount.hint = context.getString(R.string.cst_login_hint_input)
            binding.etAccount.inputType = InputType.TYPE_CLASS_TEXT
            binding.ivPasswordIcon.setImageResource(R.mipmap.cst_login_pwd_icon)
            binding.etPassword.hint = context.getString(R.string.login_hint_pwd)
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.ivPasswordToggle.visibility = View.VISIBLE
            binding.btnCode.setBackgroundResource(R.color.white)
            binding.btnCode.setTextColor(context.getColor(R.color.citypass_login_grey))
            binding.btnCode.text = context.getString(R.string.forget_password)
            binding.btnCode.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            binding.etAccount.setText("")
            binding.etPassword.setText("")
            loginType = "0"
        }
    }

    /**
     * 验证用户输入的登录信息
     * @return Boolean true表示验证通过，false表示验证失败
     */
    private fun validateInput(): Boolean {
        // Checks run in order: account, then password or code, then privacy consent. The first
        // failure toasts its hint and returns false, and the hint texts depend on the same
        // tvSwitchMode text test.
        val account = binding.etAccount.text.toString().trim()
        val pwd = binding.etPassword.text.toString()
        // Compares with the Int that checkPrivacy stores; a tag that was never set is null and
        // counts as not agreed.
        val isAgree = binding.ivPrivacyCheck.tag == 1
        if (TextUtils.equals(context.getString(R.string.cst_login_sms), binding.tvSwitchMode.text)) {
            if (account.isEmpty()) {
                toast(context.getString(R.string.cst_login_hint_input))
                return false
            }
            if (pwd.isEmpty()) {
                toast(context.getString(R.string.login_hint_pwd))
                return false
            }
        } else {
            if (account.isEmpty()) {
                toast(context.getString(R.string.cst_login_phone_hint))
                return false
            }
            if (pwd.isEmpty()) {
                toast(context.getString(R.string.cst_login_sms_hint))
                return false
            }
        }
        if (!isAgree) {
            toast(context.getString(R.string.cst_login_privacy_agree))
            return false
        }
        return true
    }

    /**
     * 开始倒计时逻辑
     */
    @SuppressLint("AutoDispose")
    private fun startCountdown() {
        // 使用RxJava来实现倒计时
        countdownDisposable = Observable.intervalRange(1, 60, 0, 1, TimeUnit.SECONDS).map { 60 - it } // 反转计数顺序
            .observeOn(AndroidSchedulers.mainThread()).subscribe { updateCountdown(it!!) }
    }
}
