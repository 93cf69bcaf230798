/*
 * Looks up a login's binding info through ForgetPwdInputModel, caches the result in PrefsStore and
 * tells the activity where to go next. The phone and face flags are stored per login id. The admin
 * contact details go under fixed keys that each lookup overwrites.
 */
package com.quaralia.app.presenter

import com.quaralia.app.view.FrogetPwdInputActivity
import com.google.gson.JsonObject
import unnamed.ForgetPwdInputModel
import unnamed.HostFragment
import androidx.annotation.Keep
import unnamed.PrefsStore
import unnamed.ResponseCallback

@Keep
class ForgetPwdInputPresenter {
    private val model = ForgetPwdInputModel()
    private val view: FrogetPwdInputActivity

    constructor(control: HostFragment, view: FrogetPwdInputActivity) {
        this.view = view
    }

    fun queryBindingInfo(loginId: String) {
        model.getBindingInfo(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response does nothing: nothing is cached and the view is not navigated.
                if (response != null) {
                    // A flag is true only when its key is present and equals 1. For example,
                    // {"cellphonebinding":1} with no facebinding stores "true" under
                    // "<loginId>_isPhone" and "false" under "<loginId>_isFace".
                    val isPhone = response.has("cellphonebinding") && response["cellphonebinding"].asInt == 1
                    val isFace = response.has("facebinding") && response["facebinding"].asInt == 1
                    PrefsStore.putString("${loginId}_isFace", isFace.toString())
                    PrefsStore.putString("${loginId}_isPhone", isPhone.toString())
                    // Missing admin fields are stored as empty strings, so values left by an
                    // earlier lookup are cleared.
                    val admin = if (response.has("admin")) response["admin"].asString else ""
                    val adminphone = if (response.has("adminphone")) response["adminphone"].asString else ""
                    PrefsStore.putString("admin", admin)
                    PrefsStore.putString("adminphone", adminphone)
                    if (response.has("cellphone")) {
                        val cellphone = response["cellphone"].asString
                        view.navigateAfterCheck(isPhone, cellphone)
                    } else {
                        view.navigateAfterCheck(isPhone, "")
                    }
                }
            }

            override fun onFailure(code: Int, message: String?, response: JsonObject?) {
                // Only the message reaches the view; the error code and response are ignored.
                view.showError(message)
            }
        })
    }
}
