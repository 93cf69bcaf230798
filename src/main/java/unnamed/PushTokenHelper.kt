/*
 * saveToken writes under the same push_token key that PushRegistry compares, storing a null token
 * as empty. fetchToken does not read that token: it answers at once with the device id.
 */
package unnamed

import android.content.Context

/** The push token of this device, kept in [ConfigStore], and the device id used as push alias. */
object PushTokenHelper {
    private const val KEY_TOKEN = "push_token"

    @JvmStatic
    fun saveToken(token: String?) = ConfigStore.setConfigValue(KEY_TOKEN, token.orEmpty())

    @JvmStatic
    fun saveToken(context: Context, token: String?) = saveToken(token)

    /** Answers with the device id, the alias the vendor push services bind this device to. */
    @JvmStatic
    fun fetchToken(context: Context, callback: ResponseCallback<String?>) {
        callback.onResponse(LoginUtils.getDeviceId(context))
    }
}

/** The same store under the name the Huawei module uses. */
typealias PushTokenStore = PushTokenHelper
