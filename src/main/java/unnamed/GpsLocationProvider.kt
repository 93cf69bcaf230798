/*
 * Manages location tracking for hosted apps: it starts and stops continuous tracking, clears or
 * asks for a stored location, and takes one-shot fixes. Most entry points first resolve the app id
 * from an AppIdOwner owner and a login id from ICommonInfoProvider, and pass the pair to
 * LocationCache. download gets location permission, may show a reminder dialog, emits STARTING
 * and, for ECWebFragment owners, subscribes to GPS strength updates; request undoes this and emits
 * STOPPING. upload gets permission, asks the "baidumap.provider.location" plugin route for a fix,
 * falls back to LocationManager's last known location and can add an address lookup. Every outcome
 * is reported through the caller's callback.
 */
package unnamed

import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequest2
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.LocationManager
import androidx.fragment.app.Fragment
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.business.R
import com.quaralia.ec.business.service.provider.IECGpsSignalStrengthServiceProvider
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Retrofit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import retrofit2.converter.gson.GsonConverterFactory
import androidx.lifecycle.LifecycleOwner

class GpsLocationProvider : LocationDelegator {
    /**
     * download sets this to STARTING and request sets it to STOPPING.
     */
    override val resultLiveData: SingleLiveData<StartStopState> = SingleLiveData()
    /**
     * This may be null, and every use below goes through a null-safe call.
     */
    private val gpsSignalProvider = ServiceLocator.get(IECGpsSignalStrengthServiceProvider::class.java)
    override fun request(
        owner: LifecycleOwner,
        param: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // A safe cast, so an owner that is not an AppIdOwner yields null and is rejected by the
        // check below.
        val appId: String? = if ((owner as? AppIdOwner) != null) {
            (owner as AppIdOwner).appId
        } else {
            null
        }
        // A null or empty app id reports an error and returns before any state changes.
        if (appId.isNullOrEmpty()) {
            callback?.onError(AppContext.get().getString(R.string.ec_app_id))
            return
        }
        // 获取用户登录账户id
        val infoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
        // This falls back to an empty login id when the provider or its user info is null, so the
        // cache key is still formed.
        val loginId=infoProvider?.userInfo?.optString("loginid")?:""

        // The cache stops tracking before the web-page checks, so owners that are not
        // ECWebFragment are stopped too.
        LocationCache.stopLocation(loginId,appId)//结束定位
        // STOPPING is emitted even if the GPS style check below then reports an error.
        resultLiveData.value=StartStopState.STOPPING
        if (owner is AppIdOwner) {
            val appId: String? = (owner as AppIdOwner).appId
            if (!appId.isNullOrEmpty()){
                if (owner is ECWebFragment) {
                    val viewModel = (owner as ECWebFragment).viewModel
                    val gpsStyle = (viewModel.configLiveData.value as ECConfigBean?)?.window?.navigationBarGPSStyle
                    // If the page config does not set navigationBarGPSStyle to "open", an error is
                    // reported and the strength observer and indicator are left as they are,
                    // although the cache has already stopped.
                    if (gpsStyle!="open"){
                        callback?.onError(AppContext.get().getString(com.quaralia.ec.R.string.ec_error_permission_not_granted))
                        return
                    }
                    gpsSignalProvider?.stopObserving()
                    (owner as ECWebFragment).remindDelegator.update(GpsStrength.OFF)
                }
            }
        }
        // onComplete is reached by non-web owners and by web owners whose style is "open".
        callback?.onComplete()
    }

    override fun requestWithCache(
        owner: LifecycleOwner,
        param: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val appId: String? = if ((owner as? AppIdOwner) != null) {
            (owner as AppIdOwner).appId
        } else {
            null
        }
        if (appId.isNullOrEmpty()) {
            callback?.onError(AppContext.get().getString(R.string.ec_app_id))
            return
        }
        // 获取用户登录账户id
        val infoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
        val loginId=infoProvider?.userInfo?.optString("loginid")?:""

        // This clears the stored location for this login and app pair and does nothing more after
        // the app id check.
        LocationCache.clearLocation(loginId,appId)//清除定位信息
    }

    override fun submit(
        owner: LifecycleOwner,
        param: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val appId: String? = if ((owner as? AppIdOwner) != null) {
            (owner as AppIdOwner).appId
        } else {
            null
        }
        if (appId.isNullOrEmpty()) {
            callback?.onError(AppContext.get().getString(R.string.ec_app_id))
            return
        }
        // 获取用户登录账户id
        val infoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
        val loginId=infoProvider?.userInfo?.optString("loginid")?:""
        // The callback goes both directly to the cache and wrapped in AddressCallback, which
        // forwards failure descriptions to it.
        LocationCache.requestLocation(loginId,appId,callback, AddressCallback(callback))
    }

    @SuppressLint("MissingPermission")
    override fun upload(
        owner: LifecycleOwner,
        param: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Only "1" turns on the address lookup; a missing or other value means coordinates only. A
        // missing coordinate value defaults to 1, which gives GCJ-02 output, and any other value
        // gives WGS-84.
        val isShowDetail = "1" == (param?.get("isShowDetail")?.asString ?: "0")
        val coordinate = param?.get("coordinate")?.asInt ?: 1
        // A Weex card counts only when its context is an Activity; any other owner gets the
        // not-bound error below.
        val activity = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }
        val request = if (activity != null) PermissionRequest2(activity!!) else null
        if (request == null) {
            callback?.onError(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        // RxPermissions emits true only when both permissions are granted. checkPermissionResult
        // turns a denial into a stream error, so it reaches onLocationError. AutoDispose ends the
        // subscription with the owner's lifecycle, so no result arrives after that.
        request.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            Schedulers.io()
        ).flatMap<Int>(
            { checkPermissionResult(it) }
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).`as`(
            AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))
        ).subscribe(
            {
                requestLocation(
                    this, isShowDetail, coordinate,
                    callback, it
                )
            },
            { onLocationError(callback, it) }
        )
    }

    override fun download(
        owner: LifecycleOwner,
        request: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Same app id rule as request: without an AppIdOwner with a non-empty id nothing is
        // started.
        val appId: String? = if ((owner as? AppIdOwner) != null) {
            (owner as AppIdOwner).appId
        } else {
            null
        }
        if (appId.isNullOrEmpty()) {
            callback?.onError(AppContext.get().getString(R.string.ec_app_id))
            return
        }

        val activity = when (owner) {
            is Fragment -> owner.activity
            is Activity -> owner
            is ECWeexCardView -> owner.context as? Activity
            else -> null
        }
        val permissionRequest = if (activity != null) PermissionRequest2(activity!!) else null
        if (permissionRequest == null) {
            callback?.onError(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Unlike upload, a denial here is not a stream error and arrives as granted == false in
        // the else branch.
        permissionRequest.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).`as`(
            AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))
        ).subscribe { granted ->
            if (granted) {
                // 获取用户登录账户id
                val infoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
                val loginId=infoProvider?.userInfo?.optString("loginid")?:""
                // The key is per user and app, for example login "u1" and app "a9" give
                // "u1_a9_dialog_show"; the stored value "1" suppresses the dialog.
                val key="${loginId}_${appId}_dialog_show"
                if (PrefsStore.getString(key)!="1") {
                    val dialog=SocketCloseDialog(activity!!)
                    dialog.setMessage(AppContext.get().getString(R.string.ec_start_location_desc))
                    dialog.setPositiveButton(
                        AppContext.get().getString(R.string.ec_confirm)
                    ) { dialog ->
                        dialog.dismiss()
                    }
                    // Only the "no longer remind" button stores "1"; confirm just dismisses, so
                    // the dialog shows again on the next start.
                    dialog.setNegativeButton(AppContext.get().getString(R.string.ec_no_longer_remind)) { dialog->
                        PrefsStore.putString(key,"1")
                        dialog.dismiss()
                    }
                    dialog.show()
                }
                // Tracking is registered and STARTING emitted before the GPS style check, so a web
                // page without the "open" style still starts tracking but gets an error.
                LocationCache.onLocationUpdate(loginId,appId,request)
                resultLiveData.value=StartStopState.STARTING
                if (owner is ECWebFragment) {
                    val viewModel = owner.viewModel
                    val gpsStyle = (viewModel.configLiveData.value as ECConfigBean?)?.window?.navigationBarGPSStyle
                    if (gpsStyle!="open"){
                        callback?.onError(
                            AppContext.get().getString(com.quaralia.ec.R.string.ec_error_permission_not_granted))
                        return@subscribe
                    }
                    // Each strength payload maps 0 to NO_SIGNAL, 1 to WEAK and 2 to STRONG; a
                    // missing or other value maps to OFF. The raw payload also goes to the page as
                    // an onLocationChange event.
                    gpsSignalProvider?.observeStrength(request,{
                        val gpsRstStr = it?.get("GPSStrength")?.asInt
                        val strength = when (gpsRstStr) {
                            0 -> GpsStrength.NO_SIGNAL
                            1 -> GpsStrength.WEAK
                            2 -> GpsStrength.STRONG
                            else -> GpsStrength.OFF
                        }
                        owner.jsBridge?.dispatchEvent("onLocationChange",it)
                        owner.remindDelegator.update(strength)
                    })
                }
                // onComplete is reached by granted non-web owners and by web owners whose style is
                // "open".
                callback?.onComplete()
            } else {
                callback?.onError(
                    AppContext.get().getString(R.string.ec_error_permission_not_granted)
                )
            }
        }
    }

    /**
     * This is the fallback when the plugin gives no usable fix. It takes the best enabled provider
     * for coarse, low-power criteria, and then the GPS and network last known fixes in turn. A
     * last known fix can be stale.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation(
        needAddress: Boolean,
        coordinate: Int,
        callback: ((JsonObject) -> Unit)?
    ) {
        val lm = AppContext.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_LOW
        val provider = lm.getBestProvider(criteria, true)
        // No enabled provider matches, so the error reports that GPS is off.
        if (provider.isNullOrEmpty()) {
            callback?.onError(
                AppContext.get().getString(R.string.ec_error_gps_not_open)
            )
            return
        }
        var location = lm.getLastKnownLocation(provider)
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
        }
        if (location != null) {

            val addressObj = JsonObject()
            var longitude = location.longitude
            var latitude = location.latitude
            // Android fixes are WGS-84. Coordinate 1 converts them to GCJ-02 and labels them
            // "gcj02"; any other value keeps the raw values labelled "wgs84".
            if (coordinate == 1) {
                val gcj02ToWgs84 = CoordinateUtils.wgs84ToGcj02(longitude, latitude)
                longitude = gcj02ToWgs84[0]
                latitude = gcj02ToWgs84[1]
                addressObj.addProperty("coordinate", "gcj02")
            } else {
                addressObj.addProperty("coordinate", "wgs84")
            }
            addressObj.addProperty("longitude", longitude)
            addressObj.addProperty("latitude", latitude)
            // The full lookup URL comes from a string resource formatted with
            // "latitude,longitude", for example "39.9,116.4". The response is parsed on the main
            // thread by parseAddress, and network errors go to onLocationError.
            if (needAddress) {
                val url = AppContext.get().getString(
                    com.quaralia.ec.R.string.ec_baidumap_url,
                    "$latitude,$longitude"
                )
                val retrofit = Retrofit.Builder()
                    .baseUrl("http://service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                retrofit.create(AppletApi::class.java).getAppletPage(url)
                    .subscribeOn(
                        Schedulers.io()
                    )
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribe({ responseBody -> parseAddress(callback, addressObj, responseBody) }, { onLocationError(callback, it) })
            } else {
                // Without an address lookup the object holds only coordinate, longitude and
                // latitude.
                callback?.onSuccess(addressObj)
            }
        } else {
            callback?.onError(
                AppContext.get().getString(R.string.ec_error_location_fail)
            )
        }
    }

    /**
     * The helpers are static, so requestLocation takes the provider instance to reach
     * fetchLastLocation.
     */
    companion object {

        /**
         * A denial becomes an error carrying the no-permission text, which ends the upload chain
         * before requestLocation.
         */
        private fun checkPermissionResult(granted: Boolean): Observable<Int> {
            return if (granted) {
                Observable.just(0)
            } else {
                Observable.error(Exception(AppContext.get().getString(R.string.ec_error_no_permission)))
            }
        }

        private fun onLocationError(
            callback: ((JsonObject) -> Unit)?,
            throwable: Throwable
        ) {
            // throwable.toString() prefixes the class name, so a denial gives
            // "java.lang.Exception: " followed by the permission text.
            callback?.onError(throwable.toString())
        }

        /**
         * It calls the plugin route with no arguments. A null or JSON-null response, a failure, or
         * a coordinate equal to Double.MIN_VALUE falls back to fetchLastLocation. Plugin data is
         * returned without the address lookup, so isShowDetail only matters on the fallback path.
         */
        private fun requestLocation(
            provider: GpsLocationProvider,
            isShowDetail: Boolean,
            coordinate: Int,
            callback: ((JsonObject) -> Unit)?,
            integer: Int
        ) {
            PluginRouter.getInstance().invokeByPath(
                AppContext.get(),
                "baidumap.provider.location",
                HashMap<String, Any>(),
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        if (data == null || data.isJsonNull) {
                            provider.fetchLastLocation(isShowDetail, coordinate, callback)
                        } else {
                            val longitude = data["longitude"].asDouble
                            val latitude = data["latitude"].asDouble
                            if (longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
                                provider.fetchLastLocation(isShowDetail, coordinate, callback)
                                return
                            }

                            // Coordinate 1 returns the plugin data unchanged. Otherwise a "gcj02"
                            // label converts GCJ-02 to WGS-84, and any other or missing label is
                            // treated as BD-09. The result is relabelled "wgs84".
                            if (coordinate != 1) {//wgs84
                                if (data.has("coordinate") && ("gcj02" == data["coordinate"].asString)) {
                                    val wgs84ToGcj02 =
                                        CoordinateUtils.gcj02ToWgs84(longitude, latitude)
                                    data.addProperty("longitude", wgs84ToGcj02[0])//经度
                                    data.addProperty("latitude", wgs84ToGcj02[1])//纬度
                                } else {
                                    val wgs84ToBd09 = CoordinateUtils.bd09ToWgs84(longitude, latitude)
                                    data.addProperty("longitude", wgs84ToBd09[0])
                                    data.addProperty("latitude", wgs84ToBd09[1])
                                }
                                data.addProperty("coordinate", "wgs84")
                            }
                            callback?.onSuccess(data)
                        }
                    }

                    override fun onFailure(code: Int, desc: String?, data: JsonObject?) {
                        provider.fetchLastLocation(isShowDetail, coordinate, callback)
                    }
                })
        }

        /**
         * It succeeds only when status is 0 and result is present and not JSON null; result is
         * then added to the location object as "addressComponent". string() consumes the body, and
         * any parse or type failure is reported as an error.
         */
        private fun parseAddress(
            callback: ((JsonObject) -> Unit)?,
            location: JsonObject,
            it: ResponseBody
        ) {
            try {
                val responseObj = Gson().fromJson(it.string(), JsonObject::class.java)
                if (responseObj.get("status") != null && responseObj.get("status").asInt == 0) {
                    if (responseObj.get("result") == null || responseObj.get("result").isJsonNull) {//请求失败
                        callback?.onError(responseObj.toString())
                    } else if (callback != null) {
                        location.add(
                            "addressComponent",
                            responseObj.get("result")
                        )
                        callback.onSuccess(location)
                    }
                } else {//请求失败
                    callback?.onError(responseObj.toString())
                }
            } catch (e: Exception) {
                callback?.onError(e.toString())
            }
        }
    }
    /**
     * Adapts the cache's string callback so that failures reach the JSON callback as their
     * description.
     */
    class AddressCallback(private val callback: ((JsonObject) -> Unit)?):ResponseCallback<String>{
        override fun onResponse(data: String?) {

        }

        override fun onFailure(code: Int, desc: String?, data: JsonObject?) {
            callback?.onError(desc)
        }

    }
}
