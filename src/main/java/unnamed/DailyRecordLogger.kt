/*
 * Sends operation records and flush requests to the "dailyrecords.provider.localOperation" plugin
 * path through PluginRouter. recordOperation builds a JSON object holding the operation type, the
 * user's display name, device model, system name, version and a millisecond timestamp, and passes
 * it under method "write"; flushRecords passes only method "flush", with no log payload.
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson

object DailyRecordLogger {
    private val gson = Gson()
    @JvmStatic
    fun recordOperation(type: String) {
        var userName = ServiceLocator.get(ICommonInfoProvider::class.java).userInfo.optString("displayname")
        // Nothing is recorded while the current user has no display name.
        if(userName.isNotEmpty()) {
            val map = hashMapOf(
                "type"          to type,
                "displayname"   to userName,
                "devicemodel"   to DeviceInfoHelper.deviceModel,
                "version"       to GestureChecker.version,
                "date"          to System.currentTimeMillis().toString(),
                "systemname"    to DeviceInfoHelper.systemName
            )
            val params = hashMapOf("method" to "write", "log" to gson.toJson(map), "type" to "6")
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "dailyrecords.provider.localOperation", params, null)
        }
    }

    fun flushRecords(){
        val params = hashMapOf("method" to "flush")
        PluginRouter.getInstance().invokeByPath(AppContext.get(), "dailyrecords.provider.localOperation", params, null)
    }
}
