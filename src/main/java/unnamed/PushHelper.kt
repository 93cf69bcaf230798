/*
 * Wraps an optional push provider found through ServiceLocator and keeps push tokens and a
 * server-link status flag in ConfigStore. register asks the provider for tokens, stores both, then
 * either reports the main token to the server through updateServerDeviceNum or answers the
 * callback directly, and passes the other token to the resolved push channel. refreshToken reuses
 * saved tokens only while the status flag is "1" and otherwise falls back to register;
 * updatePushSwitch resets the flag to "0" so the next refresh registers again. ServerTokenCallback
 * is the only code here that writes "1", after the server accepts a non-empty token.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.push.bean.PushResultBean
import com.quaralia.push.service.provider.IPushManagerProvider
import com.google.gson.JsonObject

/**
 * 功能：推送助手（PushHelper）。
 *
 */
object PushHelper {
    /**
     * Null when no provider is registered; every provider call below is then skipped, and register
     * never invokes its callback.
     */
    private val pushProvider: IPushManagerProvider? = ServiceLocator.get(IPushManagerProvider::class.java)

    private const val PUSH_HUAWEI_TOKEN = "pushTokenHw" //华为token存储的key

    private const val PUSH_OTHER_TOKEN = "pushTokenOther" //其他厂商token存储的key

    private const val PUSH_STATUS_KEY = "pushStatus" //推送状态在与服务器关联状态的key


    /**
     * 设置是否开启推送
     */
    fun setPushEnabled(enabled: Boolean) {
        pushProvider?.setPushEnabled(enabled)
    }

    fun getHwTokenKey(): String = PUSH_HUAWEI_TOKEN

    fun getOtherTokenKey(): String = PUSH_OTHER_TOKEN

    fun getStatusKey(): String = PUSH_STATUS_KEY

    fun init(context: Context) {
        pushProvider?.init(context)
    }

    fun register(context: Context, callback: ResponseCallback<JsonObject>?) {
        // Result code 1 means success; any other value reaches onFailure with code -1 and the
        // provider's error text, or an empty string when there is none.
        pushProvider?.registerPush { result: PushResultBean ->
            if (result.result == 1) {
                val tokenHw = result.token
                ConfigStore.setConfigValue(getHwTokenKey(), tokenHw)
                val tokenOther = result.otherToken
                ConfigStore.setConfigValue(getOtherTokenKey(), tokenOther)
                // With the message feature on, the callback waits for the server round trip; with
                // it off, the token is returned at once and the status flag is left unchanged, so
                // a later refreshToken registers again.
                if (FeatureSwitch.getInstance().isEnabled("message")) {
                    updateServerDeviceNum(tokenHw, callback)
                } else {
                    val res = JsonObject()
                    res.addProperty("token", tokenHw)
                    callback?.onResponse(res)
                }
                PushChannelProvider.resolveChannel()?.onPushTokenChanged(context, tokenOther ?: "")
            } else {
                callback?.onFailure(-1, result.error ?: "", null)
            }
        }
    }

    fun reregister(context: Context, callback: ResponseCallback<JsonObject>?) {
        register(context, callback)
    }

    fun refreshToken(context: Context, callback: ResponseCallback<JsonObject>?) {
        // Only a server-confirmed status of "1" lets saved tokens be reused; a missing or "0"
        // value leads to a full register.
        if (TextUtils.equals("1", ConfigStore.getConfigValue(PUSH_STATUS_KEY))) {
            val savedTokenHw = ConfigStore.getConfigValue(PUSH_HUAWEI_TOKEN)
            if (FeatureSwitch.getInstance().isEnabled("message")
                    && !TextUtils.isEmpty(savedTokenHw)) {
                updateServerDeviceNum(savedTokenHw, callback)
            } else {
                // Answers with null when the feature is off or no main token was saved, so callers
                // must accept a null result.
                callback?.onResponse(null)
            }
            val savedTokenOther = ConfigStore.getConfigValue(PUSH_OTHER_TOKEN)
            if (!TextUtils.isEmpty(savedTokenHw)) {
                PushChannelProvider.resolveChannel()?.onPushTokenRegistered(context, savedTokenOther)
            }
        } else {
            register(context, callback)
        }
    }

    fun updatePushSwitch(callback: ResponseCallback<JsonObject>?, enabled: Boolean?) {
        ConfigStore.setConfigValue(PUSH_STATUS_KEY, "0")
        if (enabled == false && FeatureSwitch.getInstance().isEnabled("message")) {
            // The empty token is sent as "clean", and ServerTokenCallback then treats either
            // server outcome as success and keeps the status at "0".
            updateServerDeviceNum("", callback)
        }
        pushProvider?.unregisterPush(enabled)
    }

    fun updateServerDeviceNum(token: String?, callback: ResponseCallback<JsonObject>?) {
        val map = HashMap<String, String>()
        map["method"] = "updateDeviceNum"
        // Example: a null or "" token becomes "clean", while "abc" is sent unchanged; the isEmpty
        // check also covers null, so the non-null assertion holds.
        map["devicenumber"] = (if (TextUtils.isEmpty(token)) "clean" else token)!!
        PluginRouter.getInstance().invokeByPath(
                AppContextProvider.getContext(),
                "message.provider.serverOperation",
                map,
                ServerTokenCallback(token, callback)
        )
    }


    /**
     * Remembers the token it was created for, so the server outcome can decide which status value
     * to store.
     */
    private class ServerTokenCallback(private val token: String?,
                                      private val callback: ResponseCallback<JsonObject>?) : ResponseCallback<JsonObject> {

        override fun onFailure(code: Int, message: String?, data: JsonObject?) {
            // 若返回失败且 token 为空，则也视为成功
            if (TextUtils.isEmpty(token)) {
                ConfigStore.setConfigValue(getStatusKey(), "0")
                callback?.onResponse(null)
            } else {
                callback?.onFailure(code, message, data)
            }
        }

        override fun onResponse(result: JsonObject?) {
            // 若返回成功且 token 为空，则也视为成功
            if (TextUtils.isEmpty(token)) {
                ConfigStore.setConfigValue(getStatusKey(), "0")
                callback?.onResponse(null)
            } else {
                ConfigStore.setConfigValue(getStatusKey(), "1")
                val res = JsonObject()
                res.addProperty("token", token)
                callback?.onResponse(res)
            }
        }
    }
}
