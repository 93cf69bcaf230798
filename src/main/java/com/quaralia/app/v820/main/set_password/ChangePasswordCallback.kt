/*
 * Reports the result of the password-change request started by
 * SetPasswordPresenter.changePassword: success shows a toast and closes the screen, and failure
 * toasts the server's text.
 */
package com.quaralia.app.v820.main.set_password

import com.quaralia.app.R
import com.google.gson.JsonObject
import unnamed.ResponseCallback
import unnamed.ToastUtil

class ChangePasswordCallback(
    private val presenter: SetPasswordPresenter
) : ResponseCallback<JsonObject?> {
    override fun onResponse(response: JsonObject?) {
        ToastUtil.show(presenter.control.context.getString(R.string.pwd_change_success))
        presenter.control.activity.finish()
        presenter.control.playFinishAnimation()
    }

    override fun onFailure(
        errorCode: Int,
        failType: String?,
        response: JsonObject?
    ) {
        // A null failType gives an empty toast.
        ToastUtil.show(failType ?: "")
    }
}
