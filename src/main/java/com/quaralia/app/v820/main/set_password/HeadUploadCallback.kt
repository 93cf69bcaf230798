/*
 * Completes an avatar upload once the refreshed user info arrives. Loading is hidden on both
 * outcomes. On success the JSON is stored and event 28673 is posted, which
 * SetPasswordActivity.onReceiveMsg answers by reloading the avatar.
 */
package com.quaralia.app.v820.main.set_password

import com.quaralia.app.R
import com.google.gson.JsonObject
import unnamed.EventMessage
import unnamed.ResponseCallback
import unnamed.ToastUtil
import org.greenrobot.eventbus.EventBus

class HeadUploadCallback(
    private val presenter: SetPasswordPresenter
) : ResponseCallback<JsonObject?> {
    override fun onResponse(response: JsonObject?) {
        presenter.control.hideLoading()
        val jsonString = response?.toString()
        presenter.infoProvider.setUserInfo(jsonString)
        // Posted after setUserInfo, so the listener reads the new info.
        EventBus.getDefault()
            .post(EventMessage(28673))
        ToastUtil.show(presenter.control.context.getString(R.string.user_change_head_success))
    }

    override fun onFailure(
        errorCode: Int,
        failType: String?,
        response: JsonObject?
    ) {
        presenter.control.hideLoading()
    }
}
