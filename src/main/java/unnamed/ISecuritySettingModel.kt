/*
 * Requests a device code and passes the JSON reply to the callback.
 */
package unnamed

import com.google.gson.JsonObject

/** What the security page asks the platform: a one-time device code ({code}) for another device. */
interface ISecuritySettingModel {
    fun requestDeviceCode(callback: ResponseCallback<JsonObject>)
}
