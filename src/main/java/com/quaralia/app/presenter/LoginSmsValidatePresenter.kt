/*
 * Handles SMS code login, the sending of codes, and the checking of a code for a password reset,
 * against AppApi and UserAccountService, and reports each outcome to the view. The login id set by
 * setLoginId is shared by the id-based sends, the id-based login and verifySms, so it must be set
 * first; until then it is empty. Every send goes through sendCode, which stores the send time
 * under a masked-number key only on success. smsTimeLag reads that time back to give the seconds
 * left before another code may be sent.
 */
package com.quaralia.app.presenter

import com.google.gson.JsonObject
import com.quaralia.app.impl.`ILoginSmsValidate$IPresenter` as SmsPresenter
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import unnamed.ApiObserver
import unnamed.AppApi
import unnamed.HostFragment
import unnamed.JsonBoolUtil
import unnamed.LoginSmsView
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.SchedulerProvider
import unnamed.UserAccountService
import unnamed.WplAuthManager

/**
 * SMS code login and reset: the code goes to the account's phone (by login id) or to a typed
 * number; logging in trades the code for a token (sso loadtype 33 by login id, 32 by phone) and
 * then fetches the user; a reset checks the code on the platform. The time of each sent code is
 * kept per number ("last_time_<masked number>") so a screen can wait before sending another.
 */
class LoginSmsValidatePresenter(private val control: HostFragment, private val view: LoginSmsView) : SmsPresenter {

    private var loginId: String = ""
    private val accounts = UserAccountService()

    override fun setLoginId(loginId: String?) {
        this.loginId = loginId.orEmpty()
    }

    override fun getSmsCodeByLoginId() = sendCode(AppApi.loginByLoginId(loginId), loginId)

    override fun getSmsCodeByPhoneNumber(phone: String?) = sendCode(AppApi.loginByPhone(phone), phone.orEmpty())

    override fun smsLoginByLoginId(code: String?) = accounts.getSsoTokenByType33(control.context, loginId, code.orEmpty(), loginCallback)

    override fun smsLoginByPhone(phone: String?, code: String?) =
        accounts.getSsoTokenByType32(control.context, phone.orEmpty(), code.orEmpty(), loginCallback)

    override fun verifySms(code: String?) {
        // A null call fails at once, without a request.
        val call = AppApi.verifySmsCode(loginId, code) ?: return view.onVerifyFailed()
        call.compose(SchedulerProvider.io<BaseData<JsonObject>>()).subscribe(object : ApiObserver<JsonObject>() {
            // Passes on the server's "code" when it is present and not JSON null; otherwise it
            // passes the code the user typed.
            override fun onSuccess(data: JsonObject?) =
                view.onVerifySuccess(data?.get("code")?.takeIf { !it.isJsonNull }?.asString ?: code)

            override fun onFailure(code: Int, message: String?, data: JsonObject?) = view.onVerifyFailed()
        })
    }

    override fun smsTimeLag(phone: String?): Int? {
        // No stored time, or one that is not a number, gives null, which means no wait.
        val sent = PrefsStore.getString(lastTimeKey(phone.orEmpty())).toLongOrNull() ?: return null
        // The seconds left are the window minus the seconds since the send. With a 60 s window and
        // a send 25 s ago this gives 35; a send 70 s ago gives -10, which is reported as null.
        val left = smsTimeLagPlat() - ((System.currentTimeMillis() - sent) / 1000).toInt()
        return if (left > 0) left else null
    }

    /**
     * This is the stored "sms-expire-time" in seconds, 60 when it is missing or not a number, and
     * never below 30: "20" gives 30 and "90" gives 90.
     */
    override fun smsTimeLagPlat(): Int = maxOf(PrefsStore.getString("sms-expire-time").toIntOrNull() ?: 60, 30)

    /**
     * A number that already holds "*" is taken as masked and any other is masked first, so keys
     * are always built from a masked form.
     */
    private fun lastTimeKey(phone: String) = "last_time_" + if (phone.contains("*")) phone else JsonBoolUtil.maskPhone(phone)

    private fun sendCode(call: Observable<BaseData<JsonObject>>?, number: String) {
        if (call == null) return view.onSendCodeFailed()
        call.compose(SchedulerProvider.io<BaseData<JsonObject>>()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                PrefsStore.putString(lastTimeKey(number), System.currentTimeMillis().toString())
                view.onSendCodeSuccess()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // A non-empty server message is shown as it is; otherwise the generic failure is
                // reported.
                if (message.isNullOrEmpty()) view.onSendCodeFailed() else view.showError(message)
            }
        })
    }

    /** The token, then the user; a refused code shows the server's message. */
    private val loginCallback = object : ResponseCallback<JsonObject> {
        // The user is fetched only once the token arrives, and the login counts as done only when
        // that second call succeeds.
        override fun onResponse(response: JsonObject?) {
            WplAuthManager.fetchUserInfo(object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) = view.onLoginSuccess()

                override fun onFailure(code: Int, message: String?, data: JsonObject?) =
                    if (message.isNullOrEmpty()) view.onLoginFailed() else view.showError(message)
            })
        }

        override fun onFailure(code: Int, message: String?, data: JsonObject?) =
            if (message.isNullOrEmpty()) view.onLoginFailed() else view.showError(message)
    }
}
