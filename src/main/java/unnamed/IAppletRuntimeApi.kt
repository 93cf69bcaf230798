/*
 * Declares the runtime calls a web page can make into the app. Each call takes the page's JSON
 * parameters and answers through a callback that receives a JsonObject; both the parameters and
 * the callback may be null. The location, GPS and cache calls also take a LifecycleOwner host.
 * Clipboard, app checks and launching, settings and URL opening do not.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject

/** The "runtime" JS API group (see ECAppletRuntimeApi): the methods the page can call. */
interface IAppletRuntimeApi : ApiAccess {
    fun canIUse(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun clearCache(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun clipboard(params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun closeGPSSignals(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun getGeolocation(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun isApplicationExist(params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun launchApp(params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun openSetting(params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun openUrl(params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun startLocationUpdate(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun stopLocationUpdate(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun updateGPSSignals(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
}
