/*
 * Binds a new phone number to the account in two steps: requesting an SMS code for the typed
 * number, then submitting number, code and the password handed over in the intent. Both network
 * calls run through ApiObserver callbacks that hide the loading view before acting. A successful
 * code request, or a server refusal with error code "004", starts a button countdown; its length
 * comes from updateExpireSeconds, which must run first. The bind button is greyed out and
 * unclickable until both fields hold text, and text watchers re-check this on every edit.
 */
package com.quaralia.app.v820.main.bind_phone

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import unnamed.ApiObserver
import unnamed.BindPhoneBinding
import unnamed.CacheStore
import androidx.core.content.ContextCompat as ColorCompat
import io.reactivex.disposables.Disposable
import unnamed.JsonBoolUtil
import unnamed.LoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.NetworkApi
import io.reactivex.Observable
import unnamed.PhoneNumberValidator
import unnamed.PrefsStore
import unnamed.SchedulerProvider
import io.reactivex.schedulers.Schedulers
import unnamed.ServiceLocator

@Route(path = "/activity/bindPhoneActivity")
open class BindPhoneActivity : FrmBaseActivity() {
    /**
     * Looked up once when the activity is built; it is only read, with !!, after a successful bind
     * to build the preference key for the stored mobile.
     */
    private val infoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)
    //定时器
    private var timerDisposable: Disposable? = null
    //短信失效时间
    private var expireSeconds: Long = 60
    /**
     * No locking, so the binding must only be first touched from the main thread; here that
     * happens in onCreate.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE){
        BindPhoneBinding.inflate(layoutInflater)
    }
    val binding:BindPhoneBinding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access to binding, which inflates the layout.
        setLayout(binding.root)
        initView()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops countdown ticks from writing to the views of a destroyed activity.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    open fun initView() {
        setTitle(R.string.open_bind_new_phone_title)
        // The bind button starts disabled; bindListeners re-evaluates it right after.
        disableSendButton()
    }

    /**
     * 初始化监听器
     */
    open fun bindListeners() = with(binding) {
        btnGetCode.setOnClickListener(this@BindPhoneActivity::onClick)
        btnBind.setOnClickListener(this@BindPhoneActivity::onClick)
        // Text watchers only fire on edits, so the initial state is applied once here.
        updateButtonState()
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateButtonState()
        })
        etVerification.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateButtonState()
        })
    }

    open fun updateButtonState() = with(binding) {
        val phone = etPhone.text
        val code = etVerification.text
        // Only emptiness is checked here; the phone format is validated only when a code is
        // requested.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            enableBindButton()
        } else {
            // Greys out and disables the bind button, not the get-code button.
            disableSendButton()
        }
    }

    open fun enableBindButton() = with(binding) {
        btnBind.isClickable = true
        btnBind.setBackgroundColor(
            ColorCompat.getColor(context, R.color.blue_2e6be5)
        )
    }

    open fun disableSendButton() {
        binding.let {
            it.btnBind.isClickable = false
            it.btnBind.setBackgroundColor(
                ColorCompat.getColor(context, R.color.gray_B3B7C1)
            )
        }
    }

    /**
     * 获取短信失效时间
     */
    open fun readSmsExpireTime(): Int {
        // Returns 60 when the setting is missing, empty or not an integer; otherwise at least 30,
        // e.g. "20" gives 30 and "90" gives 90.
        val value = PrefsStore.getString("sms-expire-time")

        if (value.isNullOrEmpty()) {
            return 60
        }

        return try {
            val time = value.toInt()
            if (time > 30) time else 30
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            60
        }
    }

    open fun buildLastTimeKey(phone: String): String {
        // A number already containing "*" is treated as masked and used as is, so raw and masked
        // forms of one number map to the same key.
        return if (TextUtils.isEmpty(phone) || !phone.contains("*")) {
            "last_time_" + JsonBoolUtil.maskPhone(phone)
        } else {
            "last_time_$phone"
        }
    }

    /**
     * 计算距离验证码过期还剩多少秒
     */
    open fun getRemainingSeconds(phone: String?): Int? {
        // Example: with a 60-second limit and a code sent 45 seconds ago, elapsed is 45 and the
        // result is 15; after 60 seconds or more the result is null.
        val key = buildLastTimeKey(phone ?: "")

        // Without a stored send time there is nothing to resume, so the caller falls back to the
        // full expiry time.
        val lastTimeStr = PrefsStore.getString(key) ?: return null

        return try {
            val lastTime = lastTimeStr.toLong()
            val expireTime = readSmsExpireTime()
            val elapsed = (System.currentTimeMillis() - lastTime) / 1000
            val remaining = (expireTime - elapsed).toInt()
            if (remaining > 0) remaining else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    open fun onClick(v: View): Unit = with(binding) {
        when {
            v === btnGetCode -> {
                val phoneText = etPhone.text
                val phone = phoneText?.toString() ?: ""
                // A badly formatted number stops here, before the keyboard is hidden or the
                // loading view is shown.
                if (!PhoneNumberValidator.isValidPhone(phone)) {
                    toast(getString(R.string.user_mobile_format_error))
                    return
                }

                LoginUtils.hideKeyboard(this@BindPhoneActivity)
                showLoading()

                val api = NetworkApi.sendVerificationCode(phoneText?.toString())

                // A null request still hides the loading view shown above.
                if (api != null) {
                    api.compose(SchedulerProvider.io())
                        .subscribe(object : ApiObserver<Any>() {
                            override fun onFailure(errCode: Int, errMsg: String?, custom: JsonObject?) {
                                hideLoading()

                                var isCooldown = false
                                val customObj = parseCustomField(custom)
                                if (customObj.has("errorcode")) {
                                    // toString on a Gson string element keeps its JSON quotes, so
                                    // both the quoted and the bare form of "004" are accepted.
                                    val code = customObj["errorcode"].toString()
                                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                                        isCooldown = true
                                    }
                                }

                                // Error "004" is treated as a code already being active: instead
                                // of a toast, the countdown resumes with whatever time is left.
                                if (isCooldown) {
                                    updateExpireSeconds(phoneText.toString())
                                    startCountdown()
                                } else {
                                    toast(errMsg)
                                }
                            }

                            override fun onSuccess(body: Any) {
                                hideLoading()
                                toast(getString(R.string.user_get_verification_success))

                                // Saves the send time under the masked-phone key that
                                // getRemainingSeconds later reads.
                                CacheStore.put(
                                    buildLastTimeKey(phoneText?.toString() ?: ""),
                                    System.currentTimeMillis().toString(),
                                    false
                                )
                                updateExpireSeconds(phoneText.toString())
                                startCountdown()
                            }
                        })
                } else {
                    hideLoading()
                }
            }

            v === btnBind -> {
                // The encrypted password put into the intent by the password check screen.
                val pwd = intent.getStringExtra("pwd")
                val mobile = etPhone.text?.toString()
                val validCode = etVerification.text?.toString()

                showLoading()

                val api = NetworkApi.bindPhone(pwd, mobile, validCode)

                if (api != null) {
                    api.compose(SchedulerProvider.io())
                        .subscribe(object : ApiObserver<Any>() {
                            override fun onFailure(errCode: Int, errMsg: String?, custom: JsonObject?) {
                                hideLoading()
                                toast(errMsg)
                            }

                            override fun onSuccess(body: Any) {
                                hideLoading()
                                toast(getString(R.string.user_bind_phone_success))
                                // The new number is stored under the logged-in user's login id
                                // plus "_mobile".
                                PrefsStore.putString(
                                    infoProvider!!.userInfo.optString("loginid") + "_mobile",
                                    mobile
                                )
                                finish()
                                pageControl.playFinishAnimation()
                            }
                        })
                } else {
                    hideLoading()
                }
            }
        }
    }

    /**
     * 启动倒计时
     */
    @SuppressLint("SetTextI18n")
    open fun startCountdown() = with(binding){
        btnGetCode.setBackgroundColor(
            ColorCompat.getColor(context, R.color.gray_B3B7C1)
        )

        // Emits 0 up to expireSeconds - 1, one per second with no initial delay, on the main
        // thread.
        timerDisposable = Observable
            .intervalRange(0, expireSeconds, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong ->
                btnGetCode.isClickable = false
                // With 60 seconds the label counts 59秒 down to 0秒.
                btnGetCode.text = "${(expireSeconds - aLong - 1)}秒"
            }
            .doOnComplete {
                // On completion the button is clickable, blue and labelled again, and the
                // reference is cleared.
                btnGetCode.isClickable = true
                btnGetCode.setBackgroundColor(
                    ColorCompat.getColor(context, R.color.blue_2e6be5)
                )
                btnGetCode.text = getString(R.string.open_obtain_verification)
                timerDisposable?.dispose()
                timerDisposable = null
            }
            .subscribe()
    }

    open fun updateExpireSeconds(phone: String?) {
        val remaining = getRemainingSeconds(phone)
        // Resumes the remaining time when a recent send time exists; otherwise uses the configured
        // expiry.
        expireSeconds = remaining?.toLong() ?: readSmsExpireTime().toLong()
    }

    /**
     * 解析自定义字段
     */
    open fun parseCustomField(obj: JsonObject?): JsonObject {
        // A null input gives an empty object; an object without "custom" is returned unchanged.
        if (obj == null || !obj.has("custom")) return obj ?: JsonObject()

        var customStr = obj["custom"].toString()

        // Example: a "custom" value holding the JSON text {"errorcode":"004"} prints with escaped
        // quotes; removing every backslash and the outer quote pair leaves {"errorcode":"004"},
        // which is then parsed.
        if (customStr.contains("\\")) {
            customStr = customStr.replace("\\", "")
            customStr = customStr.substring(1, customStr.length - 1)
        }

        val parsed: JsonObject? = try {
            Gson().fromJson(customStr, JsonObject::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            JsonObject()
        }
        // Unparseable text gives an empty object, so callers' has() checks simply find nothing.
        return parsed ?: obj
    }

}
