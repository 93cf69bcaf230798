/*
 * Exposes device features to callers as methods that each take an optional JsonObject of
 * parameters and answer through a callback that receives a JsonObject. The features are
 * permissions, dialer, SMS, sharing, screen flags, orientation, vibration, shake detection, a
 * sound and device or network facts. Methods that need a window first resolve an Activity from the
 * LifecycleOwner: a Fragment's activity, an ECWeexCardView whose context is an Activity, or an
 * Activity itself. Slow work runs in lifecycleScope flows moved to Dispatchers.IO, or in RxJava
 * chains, and results come back on the main thread.
 */
package com.quaralia.ec.api

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.PackageManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.core.util.reflect.ResManager
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.AppContext
import unnamed.AppUtil
import com.uber.autodispose.AutoDispose
import androidx.core.content.ContextCompat as ColorCompat
import unnamed.DateUtil
import unnamed.DensityUtil
import unnamed.ApiAccess as DeviceApi
import unnamed.FileHelper
import unnamed.FileUtil
import unnamed.JsonConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.Logger
import unnamed.LoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.PermissionCompat
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequest2
import okhttp3.OkHttpClient
import okhttp3.Request
import io.reactivex.schedulers.Schedulers
import unnamed.ShakeCallback
import unnamed.ShakeManager
import unnamed.invokeWithEmptyJson
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import java.io.File
import java.util.Date

/**
 * Open so subclasses can replace requestPermissions, the only open member. The methods keep
 * nothing between calls apart from the process-wide ShakeManager that shakeEnable and shakeDisable
 * drive.
 */
open class ECAppletDeviceApi : DeviceApi {

    val eventLiveData = SingleLiveData<Pair<String, JsonObject>>()

    /**
     * 分析是否有虚拟定位应用
     */
    private fun analyzeHasVirtualApps(packageInfo: String, json: String, ed: ((JsonObject) -> Unit)?) {
        // The json is read as an object whose keys are searched for as substrings of packageInfo
        // and whose values are display names. The first matching key wins and yields result 0 with
        // packagename and appname; otherwise the result is 1. For example, keys "a.b" and "c.d"
        // against a packageInfo containing only "c.d" report packagename "c.d".
        var result = false
        val returnJson = JsonObject()
        val appnameJson = try {
            Gson().fromJson(json, JsonObject::class.java)
        } catch (e: Exception) {
            // Malformed JSON is logged and replaced by an empty object, so the loop runs zero
            // times and the callback gets result 1 rather than an error.
            Logger.tag("EC").w(JsonConverter.stringify(e))
            JsonObject()
        }

        for (appname in appnameJson.keySet()) {
            if (packageInfo.contains(appname)) {
                result = true
                returnJson.addProperty("result", 0)
                returnJson.addProperty("packagename", appname)
                returnJson.addProperty("appname", appnameJson.get(appname)?.asString)
                break
            }
        }
        // result stays false only when no key matched, which includes an empty key set.
        if (!result) {
            returnJson.addProperty("result", 1)
        }
        ed?.invokeWithJsonElement(returnJson)
    }

    /**
     * Maps the numeric permissionsType used by checkPermissions and requestPermissions to runtime
     * permission names: 0 location, 1 media or storage, 2 phone, 3 camera, 4 SMS, 5 contacts, 6
     * microphone, 7 camera plus microphone. Any other value, including the -1 default for a
     * missing type, yields an empty list.
     */
    private fun convertPermissions(type: Int): List<String> = ArrayList<String>().also { permissionlist ->
        when (type) {
            0 -> {
                permissionlist.add(Manifest.permission.ACCESS_FINE_LOCATION)
                permissionlist.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            1 -> {
                // The READ_MEDIA_* permissions are used only when the app targets API 33 or higher
                // and also runs on Android 13 (TIRAMISU) or later; if either is lower,
                // WRITE_EXTERNAL_STORAGE is used instead.
                if (AppUtil.getTargetSdkVersion() >= 33 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionlist.add(Manifest.permission.READ_MEDIA_VIDEO)
                    permissionlist.add(Manifest.permission.READ_MEDIA_AUDIO)
                    permissionlist.add(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    permissionlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
            2 -> {
                permissionlist.add(Manifest.permission.READ_PHONE_STATE)
                permissionlist.add(Manifest.permission.CALL_PHONE)
            }
            3 -> {
                permissionlist.add(Manifest.permission.CAMERA)
            }
            4 -> {
                permissionlist.add(Manifest.permission.SEND_SMS)
            }
            5 -> {
                permissionlist.add(Manifest.permission.READ_CONTACTS)
                permissionlist.add(Manifest.permission.WRITE_CONTACTS)
                permissionlist.add(Manifest.permission.GET_ACCOUNTS)
            }
            6 -> {
                permissionlist.add(Manifest.permission.RECORD_AUDIO)
            }
            7 -> {
                permissionlist.add(Manifest.permission.CAMERA)
                permissionlist.add(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    /**
     * True when path equals dir or lies below it. Trailing separators on dir are stripped and
     * exactly one is appended, so dir "/data/app/" gives the prefix "/data/app/", which accepts
     * "/data/app/x" and rejects "/data/app2/x". Both arguments are expected to be canonical paths
     * already.
     */
    private fun isInsideDir(path: String, dir: String): Boolean =
        path == dir || path.startsWith(dir.trimEnd(File.separatorChar) + File.separator)

    /**
     * Decides whether sendTo may attach a file. Files outside the app's data directory are
     * allowed, and files inside it are allowed only when they are under FileHelper.tempDir.
     * Canonical paths resolve ".." segments and symbolic links before the comparison, so a path is
     * judged by where it really points.
     */
    private fun isShareableFile(file: File): Boolean {
        val path = file.canonicalPath
        val dataDir = File(AppContext.application.applicationInfo.dataDir).canonicalPath
        if (!isInsideDir(path, dataDir)) {
            return true
        }
        val tempDirPath = FileHelper.tempDir
        // With no temp directory configured, every file inside the data directory is refused.
        if (tempDirPath.isNullOrEmpty()) {
            return false
        }
        return isInsideDir(path, File(tempDirPath).canonicalPath)
    }

    /**
     * Fetches the key-to-name JSON from sdapkurl with a blocking OkHttp call, which is why the
     * flow is moved to Dispatchers.IO. The body is then handed to analyzeHasVirtualApps on the
     * collecting side.
     */
    private fun getVirtualPosJson(lifecycleOwner: LifecycleOwner, sdapkurl: String, packageInfo: String, ed: ((JsonObject) -> Unit)?) {
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val request = Request.Builder().url(sdapkurl).build()
                val response = OkHttpClient().newCall(request).execute()
                val ret = response.body()?.string()
                // An empty body or an empty packageInfo is turned into an exception, so it takes
                // the same path as a network failure.
                if (ret.isNullOrEmpty() || packageInfo.isEmpty()) {
                    throw Exception("empty response")
                }
                emit(ret)
            }.flowOn(Dispatchers.IO).catch {
                ed?.invokeWithJsonElement(JsonObject().also {
                    it.addProperty("result", 1)
                })
            }.collect { response ->
                analyzeHasVirtualApps(packageInfo, response, ed)
            }
        }
    }

    /**
     * paramsJson is ignored. Loading is asynchronous, so playback happens in the load-complete
     * listener. The callback is answered as soon as loading is queued, before the sound plays. A
     * missing asset makes openFd throw, and the exception text goes to the callback.
     */
    fun beep(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        try {
            val soundPool = SoundPool.Builder().setMaxStreams(10).build()
            val descriptor = AppContext.application.assets.openFd("audio/NewMsg.mp3")
            val soundId = soundPool.load(descriptor, 1)
            // The sample id is compared because SoundPool reports every sample it finishes loading
            // through this one listener.
            soundPool.setOnLoadCompleteListener { _, sampleId, _ ->
                if (soundId == sampleId) {
                    soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
                }
            }
            ed?.invokeWithEmptyJson()
        } catch (e: Exception) {
            e.printStackTrace()
            ed?.invokeWithJsonString(e.toString())
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. A
     * null paramsJson or a missing phoneNum throws out of this method instead of reaching the
     * callback.
     */
    fun callPhone(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val phoneNum = paramsJson!!["phoneNum"].asString
        AppContext.application.startActivity(Intent(Intent.ACTION_DIAL).also { intent ->
            intent.data = Uri.parse("tel:$phoneNum")
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        ed?.invokeWithEmptyJson()
    }

    /**
     * Reports permissionGranted 1 only when every permission for the type is granted. An unknown
     * type gives an empty list, so the loop is skipped and the answer is 1.
     */
    fun checkPermissions(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val permissionsType = paramsJson?.get("permissionsType")?.asInt ?: -1
        var permissionGranted = true
        val permissionlist = convertPermissions(permissionsType)
        val iterator = permissionlist.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // The && short-circuits, so the permissions after the first denied one are not
            // checked, and a check that throws counts as denied.
            permissionGranted = permissionGranted && try {
                // Below API 23 the check goes through PermissionCompat instead of the runtime
                // permission check.
                if (Build.VERSION.SDK_INT >= 23) {
                    ColorCompat.checkSelfPermission(AppContext.application, item) == PackageManager.PERMISSION_GRANTED
                } else {
                    PermissionCompat.checkPermission(AppContext.application, item) == PackageManager.PERMISSION_GRANTED
                }
            } catch (e: Exception) {
                false
            }
        }
        ed?.invokeWithJsonElement(JsonObject().also {
            it.addProperty("permissionGranted", if (permissionGranted) 1 else 0)
        })
    }

    /**
     * Without an owning Activity the callback gets a localized error string. Otherwise the method
     * waits 200 ms inside lifecycleScope before hiding the keyboard. If the owner is destroyed
     * during that wait the coroutine is cancelled and the callback is not called.
     */
    fun closeInputKeyboard(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        // A Fragment not attached to an activity, an ECWeexCardView whose context is not an
        // Activity, and any other owner type all give null; the other window methods resolve the
        // Activity the same way.
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        if (ownerActivity == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            flow {
                delay(200)
                emit(0)
            }.catch {
                ed?.invokeWithJsonString(it.toString())
            }.collect {
                LoginUtils.hideSoftInput(ownerActivity)
                ed?.invokeWithEmptyJson()
            }
        }
    }

    fun getDeviceId(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            returnJson.addProperty("deviceId", LoginUtils.getDeviceId(AppContext.application))
        })
    }

    /**
     * osVersion is the integer API level from Build.VERSION.SDK_INT, not the release name, and
     * statusBarHeight is converted from pixels with DensityUtil.pxToDp.
     */
    fun getDeviceInfo(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { deviceInfo ->
            deviceInfo.addProperty("deviceName", Build.DEVICE)
            deviceInfo.addProperty("osType", "android")
            deviceInfo.addProperty("osVersion", Build.VERSION.SDK_INT)
            deviceInfo.addProperty("deviceID", LoginUtils.getDeviceId(AppContext.application))
            deviceInfo.addProperty("statusBarHeight", DensityUtil.pxToDp(LoginUtils.getStatusBarHeight(AppContext.application)))
        })
    }

    fun getMacAddress(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            returnJson.addProperty("macAddress", LoginUtils.getMacAddress())
        })
    }

    fun getNetWorkInfo(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            returnJson.addProperty("netWorkType", LoginUtils.getNetWorkType(AppContext.application))
            returnJson.addProperty("ip", LoginUtils.getIp())
        })
    }

    fun getScreenInfo(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            val size = LoginUtils.getScreenSize(AppContext.application)
            // The raw size is written as "width*height", for example "1080*2340"; the "size" entry
            // passes the same pair through DensityUtil.pxToDp.
            returnJson.addProperty("pixel", "" + size.x + "*" + size.y)
            returnJson.addProperty("size", "" + DensityUtil.pxToDp(size.x) + "*" + DensityUtil.pxToDp(size.y))
        })
    }

    fun getVendorInfo(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            returnJson.addProperty("uaInfo", "android " + Build.MANUFACTURER + " " + Build.MODEL)
            val size = LoginUtils.getScreenSize(AppContext.application)
            returnJson.addProperty("pixel", "" + size.x + "*" + size.y)
            returnJson.addProperty("deviceId", LoginUtils.getDeviceId(AppContext.application))
            returnJson.addProperty("netWorkType", LoginUtils.getNetWorkType(AppContext.application))
        })
    }

    /**
     * Opens the system details page for this app's own package. EXCLUDE_FROM_RECENTS and
     * NO_HISTORY keep that settings screen out of the recents list and drop it from the back stack
     * once the user leaves it.
     */
    fun goAppSetting(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val application = AppContext.application
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:${AppContext.application.packageName}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        application.startActivity(intent)
        ed?.invokeWithEmptyJson()
    }

    fun isHasVirtualPosApp(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        // A zero resource id selects the bundled asset list; any other id is read as a string and
        // used as the URL the list is downloaded from.
        val posAppsId = ResManager.getStringInt("virtual_positioning_apps")
        lifecycleOwner.lifecycleScope.launch {
            flow {
                // The installed-package information becomes one string, built on IO, so
                // analyzeHasVirtualApps can search it by substring.
                val packInfo = LoginUtils.getPackageInfo(AppContext.application.packageManager).toString()
                emit(packInfo)
            }.flowOn(Dispatchers.IO).catch {
                ed?.invokeWithJsonString(it.toString())
            }.collect { packInfo ->
                if (posAppsId == 0) {
                    // 默认流程
                    val json = FileUtil.readAssetText("virtual_positioning_apps.json")
                    // When the asset text or the package string is empty, this branch delivers no
                    // result to the callback.
                    if (!json.isNullOrEmpty() && packInfo.isNotEmpty()) {
                        analyzeHasVirtualApps(packInfo, json, ed)
                    }
                } else {
                    val sdapkurl = AppContext.application.getString(posAppsId)
                    // An empty URL string likewise leaves the callback uncalled.
                    if (sdapkurl.isNotEmpty()) {
                        getVirtualPosJson(lifecycleOwner, sdapkurl, packInfo, ed)
                    }
                }
            }
        }
    }

    fun isTablet(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        ed?.invokeWithJsonElement(JsonObject().also { returnJson ->
            returnJson.addProperty("isTablet", if (LoginUtils.isTablet(AppContext.application)) 1 else 0)
        })
    }

    /**
     * Maps permissionsType in the same way as checkPermissions and asks the user through
     * RxPermissions bound to the owner Activity. resultData is 0 when all permissions are granted,
     * 1 when any is refused and 2 when the request stream fails.
     */
    open fun requestPermissions(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        if (ownerActivity == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        val rxPermissions = PermissionRequest2(ownerActivity)
        val permissionsType = paramsJson?.get("permissionsType")?.asInt ?: -1
        val permissionlist = convertPermissions(permissionsType)
        val period = permissionlist.toTypedArray()
        // An unknown type has nothing to prompt for and answers with an empty object, not with a
        // resultData value.
        if (period.isEmpty()) {
            ed?.invokeWithEmptyJson()
            return
        }
        // RxPermissions.request emits a single Boolean that is true only when every listed
        // permission is granted.
        rxPermissions.request(*period)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    ed?.invokeWithJsonElement(JsonObject().also {
                        it.addProperty("resultData", 0)
                    })
                } else {
                    ed?.invokeWithJsonElement(JsonObject().also {
                        it.addProperty("resultData", 1)
                    })
                }
            }, {
                Logger.tag("EC").e(JsonConverter.stringify(it))
                ed?.invokeWithJsonElement(JsonObject().also {
                    it.addProperty("resultData", 2)
                })
            })
    }

    /**
     * Opens the messaging app with the recipient and text filled in through ACTION_SENDTO and the
     * sms_body extra; nothing is sent automatically. A missing paramsJson, phoneNum or message
     * throws before any activity starts.
     */
    fun sendMsg(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val phonenum = paramsJson!!["phoneNum"].asString
        val msgString = paramsJson["message"].asString

        val application = AppContext.application
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:$phonenum")
        intent.putExtra("sms_body", msgString)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
        ed?.invokeWithEmptyJson()
    }

    fun sendTo(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        if (ownerActivity == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // All fields are optional, but they are read before the coroutine starts, so a value that
        // is not a primitive throws out of sendTo itself rather than reaching the callback.
        val title = paramsJson?.get("title")?.asString
        val url = paramsJson?.get("url")?.asString
        val imgBase64 = paramsJson?.get("imgBase64")?.asString
        val imgURL = paramsJson?.get("imgURL")?.asString
        val sdPath = paramsJson?.get("sdPath")?.asString

        // The intent is built on Dispatchers.IO because decoding and writing the base64 image
        // touches the disk. The chooser is started in collect, on lifecycleScope's main
        // dispatcher, from the owner Activity.
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                if (!url.isNullOrEmpty()) {
                    // The text part is added only with a non-empty url and puts title and url on
                    // two lines.
                    intent.putExtra(Intent.EXTRA_TEXT, "$title\n$url")
                }
                intent.type = "text/plain"
                // Attachments are applied in the order base64 image, image URL, sdPath, and each
                // replaces the previous EXTRA_STREAM, so the last non-empty one wins. Failures in
                // the two image branches are printed and skipped, leaving the text share intact.
                if (!imgBase64.isNullOrEmpty()) {
                    try {
                        // The decoded image is saved under FileHelper.tempDir, the same directory
                        // isShareableFile accepts inside the data directory.
                        val filePath = FileHelper.tempDir + DateUtil.format(Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg"
                        FileUtil.saveBase64(imgBase64, filePath)
                        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.toUri(File(filePath)))
                        intent.type = "image/*"
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
                if (!imgURL.isNullOrEmpty()) {
                    try {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgURL))
                        intent.type = "image/*"
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
                if (!sdPath.isNullOrEmpty()) {
                    val sdFile = File(sdPath)
                    if (!isShareableFile(sdFile)) {
                        // A refused file aborts the whole share: the exception reaches catch, the
                        // callback gets its text and no chooser is shown.
                        throw SecurityException("sdPath is not shareable")
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, FileUtil.toUri(sdFile))
                }
                emit(intent)
            }.flowOn(Dispatchers.IO).catch {
                ed?.invokeWithJsonString(it.toString())
            }.collect {
                ownerActivity.startActivity(Intent.createChooser(it, AppContext.application.getString(R.string.ec_send)))
                ed?.invokeWithEmptyJson()
            }
        }
    }

    fun setEnableShot(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        // Any value other than the string "1", including a missing key, sets FLAG_SECURE, which
        // blocks screenshots and screen recording of the window; "1" clears it. A numeric 1 also
        // matches, because Gson's asString turns it into "1". When no Activity resolves, the
        // window flags are left alone.
        val isEnableShot = paramsJson?.get("isEnableShot")?.asString ?: "0"
        if (isEnableShot != "1") {
            ownerActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            ownerActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        ed?.invokeWithEmptyJson()
    }

    fun setOrientation(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val orientation = try {
            // A missing or unreadable orientation falls back to portrait.
            paramsJson?.get("orientation")?.asInt ?: SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            SCREEN_ORIENTATION_PORTRAIT
        }
        // The accepted range -1..14 covers ActivityInfo's SCREEN_ORIENTATION constants from
        // UNSPECIFIED (-1) to LOCKED (14), for example 0 landscape and 1 portrait. Because this
        // check comes first, an out-of-range value is rejected even when there is no owning
        // Activity.
        if (!(orientation in -1..14)) {
            ed?.invokeWithJsonString("orientation值超出范围，请设置-1到14")
            return
        }
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        if (ownerActivity == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        ownerActivity.requestedOrientation = orientation
        ed?.invokeWithEmptyJson()
    }

    fun setZoomControl(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        // A null paramsJson or a missing isShow throws. Only 1 enables zoom, and only an
        // ECWebFragment owner is accepted.
        val isShow = paramsJson!!["isShow"].asInt == 1
        val fragment = if (lifecycleOwner is ECWebFragment) {
            lifecycleOwner
        } else {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }

        fragment.wvContainer.settings?.setSupportZoom(isShow)
        fragment.wvContainer.settings?.builtInZoomControls = isShow
        // The on-screen zoom buttons are always hidden, so enabled zoom is pinch-only.
        fragment.wvContainer.settings?.displayZoomControls = false
        ed?.invokeWithEmptyJson()
    }

    fun shakeDisable(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        // Stops the process-wide ShakeManager that shakeEnable started.
        ShakeManager.stop()
        ed?.invokeWithEmptyJson()
    }

    fun shakeEnable(paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        // The callback is not answered here. After reset, listener and start, it is called with an
        // empty object each time ShakeListener's onHearShake runs, so it may fire many times until
        // shakeDisable.
        ShakeManager.reset()
        ShakeManager.setListener(ShakeListener(ed))
        ShakeManager.start()
    }

    @SuppressLint("MissingPermission")
    fun vibrate(lifecycleOwner: LifecycleOwner, paramsJson: JsonObject?, ed: ((JsonObject) -> Unit)?) {
        val ownerActivity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is ECWeexCardView -> lifecycleOwner.context?.let {
                if (it is Activity) it else null
            }
            is Activity -> lifecycleOwner
            else -> null
        }
        if (ownerActivity == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        val rxPermissions = PermissionRequest2(ownerActivity)

        val time = try {
            // A missing or unreadable duration falls back to 200 ms.
            paramsJson?.get("duration")?.asLong ?: 200L
        } catch (e: Exception) {
            200L
        }
        // When no vibrator service is available the callback gets an error string and no
        // permission is requested.
        val vibrator = AppContext.application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator == null) {
            ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_permission_error_vibrator))
        } else {
            rxPermissions.request(Manifest.permission.VIBRATE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe {
                    if (it) {
                        // VibrationEffect exists from API 26 (O); older devices use vibrate(long)
                        // with the same duration in milliseconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            vibrator.vibrate(time)
                        }
                        ed?.invokeWithEmptyJson()
                    } else {
                        ed?.invokeWithJsonString(AppContext.application.getString(R.string.ec_error_permission_not_granted))
                    }
                }
        }
    }

    /**
     * Adapts a callback to ShakeCallback, forwarding each detected shake as an empty JSON object.
     * The callback stays reachable for as long as ShakeManager holds this listener.
     */
    class ShakeListener(private val ed: ((JsonObject) -> Unit)?) : ShakeCallback {

        override fun onHearShake() {
            ed?.invokeWithEmptyJson()
        }
    }

}
