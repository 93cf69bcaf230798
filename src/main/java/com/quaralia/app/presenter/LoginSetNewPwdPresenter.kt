/*
 * Sends the login id, SMS code and new password to AppApi.resetPassword and reports the outcome to
 * the view, with the host's loading indicator shown around the request.
 */
package com.quaralia.app.presenter

import com.google.gson.JsonObject
import com.quaralia.app.impl.`ILoginSetNewPwd$IPresenter` as NewPwdPresenter
import com.quaralia.core.rxjava.bean.BaseData
import unnamed.ApiObserver
import unnamed.AppApi
import unnamed.HostFragment
import unnamed.LoginSetNewPwdView
import unnamed.SchedulerProvider

/** Sets a new password with the code of the SMS check (AppApi.resetPassword). */
class LoginSetNewPwdPresenter(private val control: HostFragment, private val view: LoginSetNewPwdView) : NewPwdPresenter {

    override fun start() {}

    override fun changePassword(loginId: String?, code: String?, newPwd: String?) {
        // A null call reports failure at once, before any loading indicator is shown.
        val call = AppApi.resetPassword(loginId, code, newPwd) ?: return view.onModifyPwdFailed()
        control.showLoading()
        call.compose(SchedulerProvider.io<BaseData<JsonObject>>()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onSuccess(data: JsonObject?) {
                control.hideLoading()
                view.onModifyPwdSuccess()
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                control.hideLoading()
                // An empty or null message skips the toast; the view is told of the failure either
                // way.
                if (!message.isNullOrEmpty()) control.toast(message)
                view.onModifyPwdFailed()
            }
        })
    }
}
