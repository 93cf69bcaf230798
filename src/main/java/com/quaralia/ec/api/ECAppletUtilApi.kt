/*
 * Gives applets native tools: camera capture, image and video picking and preview, video playback,
 * QR code generation, recognition and scanning, and text encryption and decryption. The
 * screen-based methods first work out a host Activity from the LifecycleOwner: a Fragment, an
 * Activity, or an ECWeexCardView whose context is an Activity. When there is none, they answer the
 * callback with a localized error string. A method that starts another screen saves its callback
 * in callbackPool under the request code as a string, and onActivityResult later finds it by that
 * key, builds a JSON result and calls it. So a launch must store its callback before its result
 * can be delivered. Permission requests go through RxPermissions, and their subscriptions are
 * collected in compositeDisposable.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.ecservice.IECInternalSecurityProvider
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import java.io.File
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.ActivityResultHandler
import unnamed.AppContext
import unnamed.ApiAccess as AppletApi
import unnamed.AppletOpener
import unnamed.DialogHelper
import io.reactivex.disposables.CompositeDisposable
import unnamed.FileSelector
import unnamed.FileUtil
import unnamed.ImageEngine
import unnamed.ImageLoaderRegistry
import unnamed.getWebUrlProvider
import androidx.annotation.Keep
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.MediaOptions
import unnamed.MediaSelector
import unnamed.MediaType
import unnamed.OperationResult
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequest2
import io.reactivex.schedulers.Schedulers
import unnamed.ServiceLocator
import unnamed.SocketCloseDialog
import unnamed.SocketManager
import unnamed.invokeWithEmpty
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 工具类API
 */
@Keep
open class ECAppletUtilApi : AppletApi, ActivityResultHandler {

    /**
     * Either provider may be absent, since it is only used through safe calls. If securityProvider
     * is missing, encrypt and decrypt answer with a null "text".
     */
    private val securityProvider =
        ServiceLocator.get(IECInternalSecurityProvider::class.java)
    private val commonInfoProvider =
        ServiceLocator.get(IECInternalCommonInfoProvider::class.java)

    /**
     * Maps each request code, as a string, to the callback that waits for its result. A null
     * callback still counts as a key for containsKey. Only the generic branch of onActivityResult
     * removes entries. The fixed codes are simply overwritten by the next launch of the same kind.
     */
    val callbackPool = hashMapOf<String, ((JsonObject) -> Unit)?>()
    /**
     * Holds the RxPermissions subscriptions made by selectImage, selectVideo and prevImage.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Starts the camera. Its result is handed back through the callback that onActivityResult sets
     * on it.
     */
    private val photoSelector = FileSelector()

    /**
     * The fixed codes 4114 to 4117 lie outside the 512 to 665 range that generateRandomKey draws
     * from, so a random code never collides with them.
     */
    companion object {
        private const val REQUEST_CODE_CAMERA_IMAGE = 4114
        private const val REQUEST_CODE_SELECT_IMAGE = 4115
        private const val REQUEST_CODE_PREVIEW_IMAGE = 4116
        private const val REQUEST_CODE_SELECT_VIDEO = 4117
        private const val REQUEST_CODE_MIN = 512
        private const val REQUEST_CODE_MAX = 665
    }

    /**
     * 调用照相机拍照
     *
     * 回调 String
     */
    open fun cameraImage(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // The value "1" selects camera 1. Anything else, or no value, gives 0.
        val type = params?.get("defaultCamera")?.asString
        val defaultCameraType = if (type == "1") {
            1
        } else {
            0
        }
        // Fragments and Activities use openCamera. A card view starts ACTION_IMAGE_CAPTURE itself
        // on its Activity context. Every launching branch stores the callback under the same
        // camera code.
        if (lifecycleOwner is Fragment) {
            photoSelector.openCamera(lifecycleOwner, REQUEST_CODE_CAMERA_IMAGE, defaultCameraType)
            callbackPool[REQUEST_CODE_CAMERA_IMAGE.toString()] = callback
        } else if (lifecycleOwner is Activity) {
            photoSelector.openCamera(lifecycleOwner, REQUEST_CODE_CAMERA_IMAGE, defaultCameraType)
            callbackPool[REQUEST_CODE_CAMERA_IMAGE.toString()] = callback
        } else if (lifecycleOwner is ECWeexCardView) {
            if (lifecycleOwner.context is Activity) {
                photoSelector.startCameraIntent(
                    lifecycleOwner.context as Activity,
                    MediaStore.ACTION_IMAGE_CAPTURE,
                    REQUEST_CODE_CAMERA_IMAGE,
                    defaultCameraType
                )
                callbackPool[REQUEST_CODE_CAMERA_IMAGE.toString()] = callback
            } else {
                // A card view hosted by a non-Activity context cannot receive an activity result,
                // so the call fails at once.
                callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            }
        } else {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
        }
    }

    /**
     * 调用系统播放器播放视频
     */
    open fun playVideo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Fragment.activity is null while the fragment is detached, which leads to the same error
        // as an unsupported owner.
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                if (lifecycleOwner.context is Activity) {
                    lifecycleOwner.context as Activity
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
        if (activity == null) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // A null params or a missing "videoUrl" throws here instead of reaching the callback.
        val videoUrl = params!!.get("videoUrl").asString
        // http and https addresses go to an external player through ACTION_VIEW with a video MIME
        // type. Any other value is treated as a local file path.
        if (URLUtil.isHttpUrl(videoUrl) || URLUtil.isHttpsUrl(videoUrl)) {
            val uri = Uri.parse(videoUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            activity.startActivity(intent)

            callback?.invokeWithEmpty()
        } else {
            val videoFile = File(videoUrl)
            // If the local file does not exist, nothing is opened and the callback is never
            // invoked.
            if (videoFile.exists()) {
                FileUtil.openFile(activity, videoFile)
                callback?.invokeWithEmpty()
            }
        }
    }

    /**
     * 生成二维码
     *
     * 回调
     * {"img":"图片地址"}
     */
    open fun createQRCode(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The qrCodeStr parameter is optional here but is checked as required just below.
        val qrCodeStr = if (params != null && params.get("qrCodeStr") != null) {
            params.get("qrCodeStr").asString
        } else {
            null
        }
        // The size defaults to 200 and is used for both width and height of the generated image.
        val size = if (params != null && params.get("size") != null) {
            params.get("size").asInt
        } else {
            200
        }
        // The size bounds are inclusive: 200 and 2000 pass, while 199 or 2001 are reported as
        // wrong parameters.
        if (qrCodeStr.isNullOrEmpty() || size !in 200..2000) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        // With no web URL provider registered, url is null, and the caller gets "generate failed".
        val url = ImageLoaderRegistry.provider.getWebUrlProvider()?.buildUrlWithParams(qrCodeStr, JsonObject().apply {
            addProperty("width", size)
            addProperty("height", size)
        })
        if (url.isNullOrEmpty()) {
            callback?.invokeWithJsonString("generate failed")
        } else {
            callback?.invokeWithJsonElement(JsonObject().apply {
                addProperty("img", url)
            })
        }
    }

    /**
     * 识别二维码
     *
     * 回调
     * {"corePath":"路径"}
     */
    open fun recognizeQRCode(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Both sources are read, but imgPath wins when both are given.
        val imgPath = if (params != null && params.get("imgPath") != null) {
            params.get("imgPath").asString
        } else {
            null
        }
        val imgBase64 = if (params != null && params.get("imgBase64") != null) {
            params.get("imgBase64").asString
        } else {
            null
        }
        if (!imgPath.isNullOrEmpty()) {
            // The path is resolved on the IO dispatcher inside the owner's lifecycleScope. Results
            // are collected back in that scope, and the work is cancelled if the owner is
            // destroyed first.
            lifecycleOwner.lifecycleScope.launch {
                flow {
                    emit(ImageLoaderRegistry.provider.getWebUrlProvider()?.buildH5Url(AppContext.get(), imgPath))
                }.flowOn(Dispatchers.IO)
                    .catch {
                        // A thrown exception reaches the caller as its toString text, and collect
                        // then receives nothing.
                        callback?.invokeWithJsonString(it.toString())
                    }
                    .collect {
                        if (it.isNullOrEmpty()) {
                            callback?.invokeWithJsonString("recognize failed")
                        } else {
                            callback?.invokeWithJsonElement(JsonObject().apply {
                                addProperty("corePath", it)
                            })
                        }
                    }
            }
        } else if (!imgBase64.isNullOrEmpty()) {
            // The base64 route runs synchronously on the calling thread, unlike the path route.
            val path = ImageLoaderRegistry.provider.getWebUrlProvider()?.buildNativeUrl(AppContext.get(), imgBase64)
            if (path.isNullOrEmpty()) {
                callback?.invokeWithJsonString("recognize failed")
            } else {
                callback?.invokeWithJsonElement(JsonObject().apply {
                    addProperty("corePath", path)
                })
            }
        } else {
            callback?.invokeWithJsonString("empty imgPath & imgBase64")
        }
    }

    /**
     * 扫描二维码
     */
    open fun scan(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // A Fragment without a context, or an unsupported owner, falls back to the application
        // context.
        val context = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.context
            is Activity -> lifecycleOwner
            is ECWeexCardView -> lifecycleOwner.context
            else -> AppContext.get()
        }
        // If no web URL provider is registered, no scan starts and the callback is never called.
        // The scanned text goes to solveScanResult.
        ImageLoaderRegistry.provider.getWebUrlProvider()?.requestUrlAsync(
            context ?: AppContext.get(),
            params
        ) { result ->
            solveScanResult(result, params, lifecycleOwner, callback)
        }
    }

    /**
     * 是否能处理该扫描结果
     */
    open fun canSolveScanResult(result: String): Boolean {
        return result.contains("_wx_devtool") || result.startsWith("ecli://")
    }

    /**
     * 拉起原生相册选择图片
     */
    open fun selectImage(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                if (lifecycleOwner.context is Activity) {
                    lifecycleOwner.context as Activity
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
        // RxPermissions needs an Activity. Without one, the not-bound error is returned before any
        // permission prompt.
        val permissionRequest = if (activity != null) {
            PermissionRequest2(activity)
        } else {
            null
        }
        if (permissionRequest == null) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // READ_MEDIA_IMAGES is used only when both the app's target SDK and the device are at
        // level 33 or higher. A mix such as target 31 on a level 34 device falls back to
        // READ_EXTERNAL_STORAGE.
        val permission = if (
            (DialogHelper.getTargetSdkVersion() >= 33)
            && (Build.VERSION.SDK_INT >= 33)
        ) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The request is subscribed on the IO scheduler and observed on the main thread, so the
        // picker opens and the callbacks run on the main thread.
        val disposable = permissionRequest
            .request(permission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    // Up to 9 photos by default. Each flag counts as enabled only for the exact
                    // string "1".
                    val photoCount = params?.get("photoCount")?.asInt ?: 9
                    val showCamera = (params?.get("showCamera")?.asString)?.equals("1") ?: false
                    val showGif = (params?.get("showGif")?.asString)?.equals("1") ?: false
                    val previewEnabled = (params?.get("previewEnabled")?.asString)?.equals("1") ?: false
                    // MediaSelector.create may return null, which skips both configuration blocks
                    // and ends in the not-bound error below.
                    val builder = MediaSelector.create(activity)
                        ?.let { builder ->
                            val mediaTypes = EnumSet.of(
                                MediaType.JPEG,
                                MediaType.PNG,
                                MediaType.BMP,
                                MediaType.WEBP
                            )
                            // Static formats are always allowed. GIF is added only on request.
                            if (showGif) {
                                mediaTypes.add(MediaType.GIF)
                            }
                            builder.choose(mediaTypes)
                        }
                        ?.let { builder ->
                            builder.setMultiple(true)
                            builder.setCamera(showCamera)
                            builder.setStorageResult(OperationResult(true, FileUtil.defaultDirectory))
                            builder.setMaxCount(photoCount)
                            builder.setPreview(previewEnabled)
                            builder.setCountable(true)
                            builder.setMinCount(1)
                            builder.setCompression(0.8f)
                            builder.setImageEngine(ImageEngine())
                        }
                    if (builder == null) {
                        callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                    } else {
                        // The picker's selection comes back through onActivityResult under
                        // REQUEST_CODE_SELECT_IMAGE.
                        builder.openForResult(REQUEST_CODE_SELECT_IMAGE)
                        callbackPool[REQUEST_CODE_SELECT_IMAGE.toString()] = callback
                    }
                } else {
                    callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }, {
                // Errors from the permission stream are passed on as their toString text.
                callback?.invokeWithJsonString(it.toString())
            })
        // The subscription is kept so that it can be disposed together with the others.
        compositeDisposable?.add(disposable)
    }

    /**
     * 拉起原生相册选择视频
     */
    open fun selectVideo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?
    ) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                if (lifecycleOwner.context is Activity) {
                    lifecycleOwner.context as Activity
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
        val permissionRequest = if (activity != null) {
            PermissionRequest2(activity)
        } else {
            null
        }
        if (permissionRequest == null) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // Below API 33 this asks for WRITE_EXTERNAL_STORAGE, not the read permission that
        // selectImage uses.
        val permission = if (
            (DialogHelper.getTargetSdkVersion() >= 33)
            && (Build.VERSION.SDK_INT >= 33)
        ) {
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        val disposable = permissionRequest
            .request(permission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    // The video limit comes from "videoCount" and defaults to 9. The in-picker
                    // camera is always off for videos.
                    val photoCount = params?.get("videoCount")?.asInt ?: 9
                    val previewEnabled = (params?.get("previewEnabled")?.asString)?.equals("1") ?: false
                    val builder = MediaSelector.create(activity)
                        ?.let { builder ->
                            builder.choose(MediaType.video())
                        }
                        ?.let { builder ->
                            builder.setMultiple(true)
                            builder.setCamera(false)
                            builder.setStorageResult(OperationResult(true, FileUtil.defaultDirectory))
                            builder.setCountable(true)
                            builder.setMaxCount(photoCount)
                            builder.setPreview(previewEnabled)
                            builder.setMinCount(1)
                            builder.setCompression(0.8f)
                            builder.setImageEngine(ImageEngine())
                        }
                    if (builder == null) {
                        callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                    } else {
                        // The chosen videos come back through onActivityResult under
                        // REQUEST_CODE_SELECT_VIDEO.
                        builder.openForResult(REQUEST_CODE_SELECT_VIDEO)
                        callbackPool[REQUEST_CODE_SELECT_VIDEO.toString()] = callback
                    }
                } else {
                    callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }, {
                callback?.invokeWithJsonString(it.toString())
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * 拉起原生相册预览图片
     */
    open fun prevImage(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val activity = when (lifecycleOwner) {
            is Fragment -> {
                lifecycleOwner.activity
            }

            is Activity -> {
                lifecycleOwner
            }

            is ECWeexCardView -> {
                if (lifecycleOwner.context is Activity) {
                    lifecycleOwner.context as Activity
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
        val permissionRequest = if (activity != null) {
            PermissionRequest2(activity)
        } else {
            null
        }
        if (permissionRequest == null) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // A missing or empty "selectedPhotos" array is rejected before any permission prompt.
        val selectedPhotos = params?.get("selectedPhotos")?.asJsonArray
        if (selectedPhotos == null || selectedPhotos.size() == 0) {
            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_params_not_correct))
            return
        }
        // The starting page defaults to the first photo.
        val previewIndex = params?.get("index")?.asInt ?: 0
        val permission = if (
            (DialogHelper.getTargetSdkVersion() >= 33)
            && (Build.VERSION.SDK_INT >= 33)
        ) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        val disposable = permissionRequest
            .request(permission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    val selectedPhotosList = ArrayList<String>()
                    // Each array element is read as a string, so the entries must be paths or URLs
                    // given as JSON strings.
                    selectedPhotos.forEach {
                        selectedPhotosList.add(it.asString)
                    }
                    MediaOptions.Builder().apply {
                        setPhotos(selectedPhotosList)
                        setCurrentItem(previewIndex)
                        setEditable(false)
                    }.also {
                        if (activity == null) {
                            callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
                        } else {
                            // The preview screen is opened read-only. Its result returns under
                            // REQUEST_CODE_PREVIEW_IMAGE and is read from the "SELECTED_PHOTOS"
                            // extra.
                            activity.startActivityForResult(it.buildIntent(activity), REQUEST_CODE_PREVIEW_IMAGE)
                            callbackPool[REQUEST_CODE_PREVIEW_IMAGE.toString()] = callback
                        }
                    }
                } else {
                    callback?.invokeWithJsonString(AppContext.get().getString(R.string.ec_error_permission_not_granted))
                }
            }, {
                callback?.invokeWithJsonString(it.toString())
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * 加密
     *
     * 回调
     * {"text":"加密后的"}
     */
    open fun encrypt(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Requires non-null params with a "text" field. Otherwise this throws before the callback
        // is reached.
        val text = params!!.get("text").asString
        // This key flag is converted to an Int only for type 2. A non-numeric value then throws a
        // NumberFormatException.
        val usedefaultkey = params.get("usedefaultkey")?.asString ?: "0"
        val type = params.get("type")?.asInt
        // With an explicit type, the key info is built from the request. For example, type 2 with
        // keys ["a","b"] gives Pair(2, ["a","b"]). Without a type, the provider's default security
        // parameters are used.
        val infoParams = if (type != null) {
            var info = emptyArray<String>()
            if (params.has("keys")) {
                val keysArr = params.get("keys").asJsonArray
                // Each key must be a JSON string. The array is rebuilt on every append, so the
                // order of the keys is kept.
                keysArr.forEach {
                    info += it.asString
                }
            }
            Pair(type, info)
        } else {
            commonInfoProvider?.getSecurityParam()
        }
        // Only type 2 passes the default-key flag through to the provider.
        val enc = if (type != null && type == 2) {
            securityProvider?.encrypt(text, infoParams, usedefaultkey.toInt())
        } else {
            securityProvider?.encrypt(text, infoParams)
        }
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("text", enc)
        })
    }

    /**
     * 解密
     *
     * 回调
     * {"text":"解密后的"}
     */
    open fun decrypt(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Mirrors encrypt step by step: the same required text, key flag, type and key handling,
        // but calls the provider's decrypt.
        val text = params!!.get("text").asString
        val usedefaultkey = params.get("usedefaultkey")?.asString ?: "0"
        val type = params.get("type")?.asInt
        val infoParams = if (type != null) {
            var info = emptyArray<String>()
            if (params.has("keys")) {
                val keysArr = params.get("keys").asJsonArray
                keysArr.forEach {
                    info += it.asString
                }
            }
            Pair(type, info)
        } else {
            commonInfoProvider?.getSecurityParam()
        }
        // As in encrypt, only type 2 passes the default-key flag.
        val enc = if (type != null && type == 2) {
            securityProvider?.decrypt(text, infoParams, usedefaultkey.toInt())
        } else {
            securityProvider?.decrypt(text, infoParams)
        }
        callback?.invokeWithJsonElement(JsonObject().apply {
            addProperty("text", enc)
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with RESULT_OK for a code that has a pool entry are handled. A cancelled
        // screen never invokes its callback.
        if (callbackPool.containsKey(requestCode.toString()) && resultCode == Activity.RESULT_OK) {
            val callbackJson = JsonObject()
            if (REQUEST_CODE_CAMERA_IMAGE == requestCode) {
                // The camera value arrives later through photoSelector and is sent as
                // "resultData".
                photoSelector.setResultCallback {
                    callbackPool[requestCode.toString()]?.apply {
                        callbackJson.addProperty("resultData", it)
                        invokeWithJsonElement(callbackJson)
                    }
                }
            } else if (REQUEST_CODE_SELECT_IMAGE == requestCode || REQUEST_CODE_SELECT_VIDEO == requestCode) {
                // The picker's results are delivered only when the "extra_result_selection_path"
                // extra is present. An empty selection still invokes the callback, with an empty
                // object.
                if (data?.extras?.containsKey("extra_result_selection_path") == true) {
                    val list = MediaSelector.getSelectedPaths(data)
                    if (!list.isNullOrEmpty()) {
                        callbackJson.add("resultData", Gson().toJsonTree(list))
                    }
                    callbackPool[requestCode.toString()]?.apply {
                        invokeWithJsonElement(callbackJson)
                    }
                }
            } else if (REQUEST_CODE_PREVIEW_IMAGE == requestCode) {
                // A preview result without data returns without invoking the callback.
                if (data == null) return
                val intentResult =
                    data.getStringArrayListExtra("SELECTED_PHOTOS")
                if (!intentResult.isNullOrEmpty()) {
                    callbackJson.add("resultData", Gson().toJsonTree(intentResult))
                }
                callbackPool[requestCode.toString()]?.apply {
                    invokeWithJsonElement(callbackJson)
                }
            } else {
                // Any other code, such as one from generateRandomKey, copies each extra into the
                // JSON. For example, the string "{\"a\":1}" becomes a nested object, a String that
                // cannot be parsed is stored as plain text, and numbers and booleans are stored as
                // they are. Null values and extras of other types are skipped.
                data?.extras?.also {
                    for (key in it.keySet()) {
                        val value = data.extras?.get(key) ?: continue
                        when (value) {
                            is String -> {
                                try {
                                    val jsonElement = JsonParser.parseString(value)
                                    callbackJson.add(key, jsonElement)
                                } catch (e: Exception) {
                                    callbackJson.addProperty(key, value)
                                }
                            }

                            is Number -> {
                                callbackJson.addProperty(key, value)
                            }

                            is Boolean -> {
                                callbackJson.addProperty(key, value)
                            }
                        }
                    }
                }
                callbackPool[requestCode.toString()]?.apply {
                    invokeWithJsonElement(callbackJson)
                }
                // Random codes are freed after one use, so generateRandomKey can hand them out
                // again.
                callbackPool.remove(requestCode.toString())
            }
        }
    }

    /**
     * 生成随机 REQUEST_CODE
     *
     * @return 随机数
     */
    fun generateRandomKey(): Int {
        // Draws from the 154 codes between 512 and 665. It recurses until it finds a code that has
        // no pool entry.
        val key = (REQUEST_CODE_MIN..REQUEST_CODE_MAX).random()
        if (callbackPool.containsKey(key.toString())) {
            return generateRandomKey()
        }
        return key
    }

    /**
     * 处理扫描结果，进行分发逻辑
     *
     * @param result 分析的结果
     * @param callback 回调
     */
    open fun solveScanResult(
        result: String,
        params: JsonObject?,
        lifecycleOwner: LifecycleOwner,
        callback: ((JsonObject?) -> Unit)?
    ) {
        // An absent needResult means the scanned text is dispatched instead of returned.
        val needResult = if (params != null && params.get("needResult") != null) {
            params.get("needResult").asInt
        } else {
            null
        }
        if (result.startsWith("ecli://")) {
            // ECLI
            val context = when (lifecycleOwner) {
                is Fragment -> {
                    lifecycleOwner.context
                }

                is Activity -> {
                    lifecycleOwner
                }

                is ECWeexCardView -> {
                    lifecycleOwner.context
                }

                else -> {
                    null
                }
            }
            var ideId = ""
            result.substringAfter("?ideid=").also {
                ideId = it
            }
            // With no context, this returns without ever invoking the callback.
            if (context == null || ideId.isEmpty()) {
                return
            }
            val dialog = SocketCloseDialog(context)
            dialog.setTitle(context.getString(R.string.ec_debug_mode))
            dialog.setMessage(context.getString(R.string.ec_debug_mode_desc_prefix) + ideId + AppContext.get().getString(R.string.ec_debug_mode_desc_suffix))
            dialog.setPositiveButton(context.getString(R.string.ec_confirm)) {
                // On confirm, the socket connects using the full scanned URL, not just the
                // extracted id.
                SocketManager.connectFromUrl(result)
                it.dismiss()
            }
            dialog.setNegativeButton(context.getString(R.string.ec_cancel)) {
                it.dismiss()
            }
            dialog.show()
        } else if (result.contains("_wx_devtool")) {
            // WEEX dev debug service
            val context = when (lifecycleOwner) {
                is Fragment -> {
                    lifecycleOwner.context
                }

                is Activity -> {
                    lifecycleOwner
                }

                is ECWeexCardView -> {
                    lifecycleOwner.context
                }

                else -> {
                    null
                }
            } ?: return
            // This is null when "_wx_devtool" appears in the text but not as a query parameter.
            // The dialog and the proxy setting then use that null.
            val proxyUrl = Uri.parse(result).getQueryParameter("_wx_devtool")
            val dialog = SocketCloseDialog(context)
            dialog.setTitle(context.getString(R.string.ec_debug_mode))
            dialog.setMessage(context.getString(R.string.ec_debug_mode_desc_prefix) + proxyUrl + AppContext.get().getString(R.string.ec_debug_mode_desc_suffix))
            dialog.setPositiveButton(context.getString(R.string.ec_confirm)) {
                // The Weex remote-debug proxy and connect flag are set first, and the engine is
                // then reloaded so that the new settings take effect.
                WXEnvironment.sRemoteDebugProxyUrl = proxyUrl
                WXEnvironment.sDebugServerConnectable = true
                WXSDKEngine.reload(AppContext.get(), false)
                it.dismiss()
            }
            dialog.setNegativeButton(context.getString(R.string.ec_cancel)) {
                it.dismiss()
            }
            dialog.show()
        } else if (needResult == 1) {
            // 根据 needResult 字段判断是否回传扫描的结果
            callback?.invokeWithJsonElement(JsonObject().apply {
                // A needResult of 1 sends the raw scanned text back without opening anything.
                addProperty("resultData", result)
            })
        } else {
            // 传给APP
            // 分发
            AppletOpener(lifecycleOwner).apply {
                // The scanned text is opened as a URL with interception enabled. The listener
                // passes any string it reports back to the caller.
                this.setUrl(result)
                this.setInterceptEnabled(true)
                this.setListener { sifted ->
                    callback?.invokeWithJsonString(sifted)
                }
            }.open()
            // This fires right after open(), so the caller may be called twice: once empty here
            // and once more by the listener.
            callback?.invokeWithEmpty()
        }
    }
}
