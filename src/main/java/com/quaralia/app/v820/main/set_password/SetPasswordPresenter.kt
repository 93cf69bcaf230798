/*
 * Fetches and caches a user's face and phone binding flags, changes the password after running it
 * through a plugin encryption operation, registers a face, and uploads a head image. Each method
 * starts an asynchronous ApiClient or PluginRouter call and does its work in the callback, writing
 * flags to PrefsStore and updating the SetPasswordActivity or the HostFragment. Cached flags are
 * keyed by the current loginid plus a suffix, so loadBindStatus and registerFace both write the
 * same "<loginid>_isFace" entry. uploadHead shows loading, and on success leaves the follow-up to
 * HeadUploadCallback.
 */
package com.quaralia.app.v820.main.set_password

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.JsonObject
import unnamed.ApiClient
import unnamed.GestureChecker
import unnamed.HostFragment
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.ToastUtil
import java.util.HashMap

open class SetPasswordPresenter(
    val control: HostFragment,
    val view: SetPasswordActivity
) {

    /**
     * Resolved once per presenter, and read again on every call, so each request uses the user
     * info current at that moment.
     */
    internal val infoProvider: ICommonInfoProvider =
        ServiceLocator.get(ICommonInfoProvider::class.java)

    val apiClient = ApiClient()

    /**
     * A null response changes nothing: no flags are cached and the view is not updated.
     */
    open fun loadBindStatus() {
        val loginId = infoProvider.getUserInfo().optString("loginid")
        apiClient.getBindInfo(loginId, object : ResponseCallback<JsonObject?> {
            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    var isPhoneBind = false
                    var isFaceBind = false
                    response.takeIf { it.has("cellphonebinding") }?.apply {
                        this.get("cellphonebinding")?.let {
                            // A value that is not an int makes asInt throw and counts as 0, so
                            // only the exact value 1 marks the item as bound.
                            val phoneBindType = try {
                                it.asInt
                            } catch (e: Exception) {
                                0
                            }
                            isPhoneBind = phoneBindType == 1
                        }
                    }
                    response.takeIf { it.has("facebinding") }?.apply {
                        this.get("facebinding")?.let {
                            val faceBindType = try {
                                it.asInt
                            } catch (e: Exception) {
                                0
                            }
                            isFaceBind = faceBindType == 1
                        }
                    }
                    // Stored as the strings "true" or "false"; for loginid "u1" the keys are
                    // "u1_isFace" and "u1_isPhone".
                    PrefsStore.putString(
                        loginId + "_isFace",
                        isFaceBind.toString()
                    )
                    PrefsStore.putString(
                        loginId + "_isPhone",
                        isPhoneBind.toString()
                    )
                    // The view receives "not yet bound" flags, so true means the item still needs
                    // binding. Example: facebinding 0, cellphonebinding 1 with gestures enabled
                    // gives (true, false); with gestures disabled the phone flag is always false.
                    if (GestureChecker.isEnabled()) {
                        view.updateBindState(!isFaceBind, !isPhoneBind)
                    } else {
                        view.updateBindState(!isFaceBind, false)
                    }
                }
            }

            override fun onFailure(
                errorCode: Int,
                failType: String?,
                response: JsonObject?
            ) {
                // On any failure both items are reported as needing no binding, and no cached flag
                // is changed.
                view.updateBindState(false, false)
            }
        })
    }

    open fun changePassword(newPassword: String) {
        val params = HashMap<String, Any>()
        params["method"] = "encryptSM2"
        params["plaintext"] = newPassword
        val pubKey = PrefsStore.getString("sm2-public-key")
        // The "pubk" entry is added only when a key is stored, so an empty or missing key leaves
        // the plugin to pick its own.
        if (!pubKey.isNullOrEmpty()) {
            params["pubk"] = pubKey
        }
        PluginRouter.getInstance().invokeWithData(
            control.context,
            "sm", "provider", "operation",
            params,
            object : ResponseCallback<JsonObject?> {
                override fun onResponse(response: JsonObject?) {
                    // The password request is sent only after the plugin answers; a plugin failure
                    // just shows its failType and sends nothing.
                    apiClient.changePassword(
                        response?.get("result")?.asString ?: newPassword,
                        ChangePasswordCallback(this@SetPasswordPresenter)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    failType: String?,
                    response: JsonObject?
                ) {
                    ToastUtil.show(failType ?: "")
                }
            }
        )
    }

    open fun registerFace() {
        apiClient.registerFace(object : ResponseCallback<JsonObject?> {
            override fun onResponse(response: JsonObject?) {
                // A null response shows no toast and leaves the cached face flag as it was.
                response?.let {
                    // Sets the same face flag that loadBindStatus writes, so later reads see the
                    // face as bound without a new fetch.
                    PrefsStore.putString(
                        "${infoProvider.getUserInfo().optString("loginid")}_isFace",
                        "true"
                    )
                    ToastUtil.show(control.context.getString(R.string.face_has_bind))
                }
            }

            override fun onFailure(
                errorCode: Int,
                failType: String?,
                response: JsonObject?
            ) {
                ToastUtil.show("注册人脸失败")
            }
        })
    }

    open fun uploadHead(filePath: String) {
        control.showLoading()
        apiClient.uploadHead(
            filePath,
            object : ResponseCallback<JsonObject?> {
                override fun onResponse(response: JsonObject?) {
                    // "photourl_optimize" is sent as the string "1", not a number.
                    val userMethodParams = mapOf(
                        "method" to "getuserinfo_v8",
                        "photourl_optimize" to "1"
                    )
                    // A successful upload triggers a user-info refresh through the contact plugin,
                    // and HeadUploadCallback handles its result.
                    PluginRouter.getInstance().invokeWithData(
                        control.context,
                        "contact", "provider", "serverOperation",
                        userMethodParams,
                        HeadUploadCallback(this@SetPasswordPresenter)
                    )
                }

                override fun onFailure(
                    errorCode: Int,
                    failType: String?,
                    response: JsonObject?
                ) {
                    // Loading is hidden here on failure; an empty or null failType falls back to
                    // the user_change_fail string.
                    control.hideLoading()
                    control.toast(
                        if (TextUtils.isEmpty(failType)) {
                            control.context.getString(
                                R.string.user_change_fail
                            )
                        } else {
                            failType
                        }
                    )
                }
            }
        )
    }
}
