/*
 * Exposes file operations to applet callers: each method reads string fields from a JsonObject of
 * params, acts on java.io.File through the FileUtil and FileHelper helpers, and answers through
 * its callback with an empty success, a JSON result, or an error string. Downloads run in a flow
 * on the IO dispatcher inside the owner's lifecycleScope. screenShot asks for a storage or media
 * permission, then posts an event to eventLiveData and parks the callback in callbackPool under
 * "1", where screenShotCallback later reads it. selectFile keeps only a weak reference to its
 * owner, which onActivityResult later uses to resolve a context before answering the callback
 * pooled under "4115". downloadFile and renameFile both run the target path through isInsideDir
 * before touching the disk.
 */
package com.quaralia.ec.api

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.ActivityResultCallback
import unnamed.ActivityResultDispatcher
import unnamed.ApiAccess as AppletApi
import com.uber.autodispose.AutoDispose
import unnamed.ECDownloader
import unnamed.FileHelper
import unnamed.FileUtil
import androidx.annotation.Keep
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequest2
import unnamed.app
import unnamed.getTargetSdkVersion
import unnamed.invokeWithEmpty
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

/**
 * 文件类
 *
 * - 复制文件：copyFile
 * - 删除文件：deleteFile
 * - 文件下载：downloadFile
 * - 获取文件大小：getFileSize
 * - 打开文件：openFile
 * - 文件重命名：renameFile
 * - 屏幕截图：screenShot
 * - 文件选择：selectFile
 */
@Keep
open class ECAppletIOApi : AppletApi, ActivityResultCallback {

    /**
     * screenShot方法用到的EventLiveData数据缓存，方便查询
     */
    val eventLiveData: SingleLiveData<Pair<Int, JsonObject>> = SingleLiveData()

    /**
     * selectFile方法用到的LifecycleOwner缓存,弱引用
     */
    var lifecycleOwnerRef : WeakReference<LifecycleOwner>? = null

    /**
     * activityResult的回调池
     */
    val callbackPool = HashMap<String, ((JsonObject?) -> Unit)?>()

    /**
     * 复制文件
     */
    fun copyFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // path and newPath are required: a null params or an absent key throws here instead of
        // reaching the callback.
        val path = params!!["path"].asString
        val newPath = params["newPath"].asString
        val file = File(path)
        // Only the source is checked up front; any exception from FileUtil.copyFile is reported as
        // the plain string "copy failed".
        if (!file.exists()) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_file_not_exists))
            return
        }
        try {
            FileUtil.copyFile(path, newPath)
            callback?.invokeWithEmpty()
        } catch (e: Exception) {
            callback?.invokeWithJsonString("copy failed")
        }
    }

    /**
     * 删除文件
     */
    fun deleteFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val path = params!!["path"].asString
        // Success depends only on the boolean that FileUtil.delete returns, so a missing file is
        // reported the same way as a failed delete.
        val result = FileUtil.delete(File(path))
        if (result) {
            callback?.invokeWithEmpty()
        } else {
            callback?.invokeWithJsonString("文件删除失败")
        }
    }

    /**
     * 文件下载
     *
     * @param fileName 文件名，带后缀，比如.txt
     * @param openAfterComplete 是否完成后直接打开，非必要字段，"1"，"0"二选一
     * @param reDownloaded 是否重新下载，非必要字段，"1"，"0"二选一
     */
    open fun downloadFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val url = params!!["url"].asString
        val fileName = params["fileName"].asString
        // Both flags are true only for the exact string "1"; an absent key yields null, which
        // compares unequal and gives false.
        val openAfterComplete = params["openAfterComplete"]?.asString == "1"
        val reDownloaded = params["reDownloaded"]?.asString == "1"
        // URLUtil.isNetworkUrl accepts only http and https URLs, so file or content schemes are
        // rejected here.
        if (!URLUtil.isNetworkUrl(url)) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_params_not_correct))
            return
        }
        // 设置文件下载路径
        val saveDirPath = FileHelper.getDownloadDir()
        // Canonical paths resolve ".." before the prefix test, so with download dir /d a fileName
        // of "../x" becomes /x, fails to match "/d/", and is rejected before any download starts.
        if (!isInsideDir(File(saveDirPath.toString()), File(saveDirPath, fileName))) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_params_not_correct))
            return
        }
        // Launching in the owner's lifecycleScope cancels the download when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch  {
            flow {
                // 规定file的确切路径
                val file = File(saveDirPath, fileName)
                // An existing file with the same name is reused unless reDownloaded is "1".
                if (reDownloaded || !file.exists()) {
                    // 下载文件
                    emit(ECDownloader.downloadToCustomPath(url, saveDirPath, fileName, null))
                } else {
                    // 已经下载过直接返回
                    emit(file.path)
                }
            }.flowOn(Dispatchers.IO)
                .catch {
                    // Any exception from the file check or the downloader is reported as its
                    // toString; nothing is then collected.
                    callback?.invokeWithJsonString(it.toString())
                }
                .collect {
                    // A result counts as success only if the path is non-empty and the file exists
                    // on disk; anything else is reported as "empty file path".
                    if (it.isNotEmpty() && File(it).exists()) {
                        // 下载成功回调
                        callback?.invokeWithJsonElement(JsonObject().apply {
                            addProperty("filePath", it)
                        })
                        // 直接打开
                        if (openAfterComplete) {
                            // The success callback has already fired here, so an owner that yields
                            // no Activity silently skips the open step.
                            val activity = when (lifecycleOwner) {
                                is Fragment -> lifecycleOwner.activity
                                is Activity -> lifecycleOwner
                                is ECWeexCardView -> (lifecycleOwner.context as? Activity)
                                else -> null
                            }
                            activity?.let { a -> FileUtil.openFileWithApp(a, it) }
                        }
                    } else {
                        // 返回文件路径为空
                        callback?.invokeWithJsonString("empty file path")
                    }
                }
        }
    }

    /**
     * 获取文件大小
     */
    fun getFileSize(params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // Reports the size in bytes from File.length; unlike the other methods, no lifecycle owner
        // is involved.
        val path = params!!["path"].asString
        val file = File(path)
        if (!file.exists()) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_file_not_exists))
        } else {
            callback?.invokeWithJsonElement(JsonObject().apply {
                addProperty("size", file.length())
            })
        }
    }

    /**
     * 打开文件
     */
    fun openFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // activity may be null, for example for a detached Fragment, and is passed to
        // FileUtil.openFile as it is.
        val activity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> (lifecycleOwner.context as? Activity)
            else -> null
        }
        val path = params!!["path"].asString
        var file = File(path)
        // A directory is rejected with the same message as a missing file.
        if (!file.exists() || file.isDirectory) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_permission_error_file_notexistordirectory))
        } else {
            if (FileUtil.openFile(activity, file)) {
                callback?.invokeWithEmpty()
            } else {
                callback?.invokeWithJsonString(app().getString(R.string.ec_permission_error_file_openfailed))
            }
        }
    }

    /**
     * 文件重命名
     */
    fun renameFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        val path = params!!["path"].asString
        var newName = params["newName"].asString
        // 新名称补充
        var file = File(path)
        // The suffix is appended only after the source is confirmed to be a regular file, e.g.
        // newName "a" with newSuffix "txt" gives "a.txt"; an empty suffix leaves newName
        // unchanged.
        if (file.exists() && file.isFile) {
            val newSuffix = params["newSuffix"].asString
            if (!newSuffix.isNullOrEmpty()) {
                newName = "$newName.$newSuffix"
            }
        } else {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_file_not_exists))
            return
        }
        // The new name stays in the same parent. The check uses the absolute parent, so a relative
        // path also works, and a newName like "../b" resolves outside that parent and is rejected.
        val newFile = File(file.parent, newName)
        if (!isInsideDir(file.absoluteFile.parentFile, newFile)) {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_params_not_correct))
            return
        }
        // File.renameTo signals failure by returning false; on success the caller receives the new
        // absolute path.
        val result = file.renameTo(newFile)
        if (result) {
            // 重命名成功
            callback?.invokeWithJsonElement(JsonObject().apply {
                addProperty("path", newFile.absolutePath)
            })
        } else {
            callback?.invokeWithJsonString("rename failed")
        }
    }

    /**
     * 屏幕截图
     */
    fun screenShot(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // 保存fragment或activity
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        // An Activity is required to construct the permission request; if none can be found, the
        // error is reported and no permission is requested.
        val activity = when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is Activity -> lifecycleOwner
            is ECWeexCardView -> (lifecycleOwner.context as? Activity)
            else -> null
        } ?: run {
            callback?.invokeWithJsonString(app().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity))
            return
        }
        // 检测并申请权限
        val rxPermission = PermissionRequest2(activity)
        // 适配双版本
        val permissionName = if (getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // READ_MEDIA_IMAGES is chosen only when both the app's target SDK and the device are
            // at API 33 or higher; any other combination falls back to WRITE_EXTERNAL_STORAGE.
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        // The subscription is disposed with the owner's lifecycle, so a permission answer that
        // arrives after the owner is gone is dropped.
        rxPermission.request(permissionName)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
            .subscribe {
                // When permission is granted, the callback is not invoked here. It is stored under
                // "1", replacing any earlier one, and waits for screenShotCallback.
                if (it) {
                    // 同意权限请求发送通知
                    eventLiveData.value = Pair(EVENT_SCREEN_SHOT, params ?: JsonObject())
                    callbackPool[EVENT_SCREEN_SHOT.toString()] = callback
                } else {
                    callback?.invokeWithJsonString(app().getString(R.string.ec_error_permission_not_granted))
                }
            }
    }

    /**
     * 屏幕截图回调
     */
    fun screenShotCallback(params: JsonObject?) {
        // The entry stays in the pool after use, so every later call invokes the same callback
        // again; if no callback was stored, nothing happens.
        callbackPool[EVENT_SCREEN_SHOT.toString()]?.invoke(params)
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops siblings from
     * matching: dir "/dl" with target "/dl2/x" fails against "/dl/". A target equal to dir itself
     * also fails, and a null dir or an IOException gives false.
     */
    private fun isInsideDir(dir: File?, target: File): Boolean {
        if (dir == null) return false
        return try {
            val dirPath = dir.canonicalPath
            val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
            target.canonicalPath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * 文件选择
     */
    open fun selectFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject?) -> Unit)?) {
        // 保存fragment或activity
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes that have a pooled entry and return RESULT_OK are handled; everything
        // else is ignored.
        if (callbackPool.containsKey(requestCode.toString()) && resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
                // If the weakly held owner has been collected, context is null and control falls
                // through to the later branches.
                val context = when (val ref = lifecycleOwnerRef?.get()) {
                    is Fragment -> ref.context
                    is Activity -> ref
                    is ECWeexCardView -> ref.context
                    else -> null
                }
                if (context != null) {
                    var origin = ""
                    // When data is null, resultData is the empty string.
                    if (!(data == null)) {
                        origin = FileUtil.getPathFromIntent(context, data)
                    }
                    var result = JsonObject()
                    // Example: origin [{"name":"a","path":"/x/a"}] is split on commas. The item
                    // "path":"/x/a"} becomes "/x/a"} after the first colon, then "/x/a" once the
                    // last character is dropped, which gives the JSON array ["/x/a"].
                    if (origin.startsWith("[") && origin.endsWith("]")){
                        // 从结果数组中提取各项的path
                        var paths = ""
                        val array = origin.substring(1, origin.length - 1).split(",")
                        for (i in array) {
                            if (i.contains("path\":")) {
                                val j = i.split(":")[1]
                                val k = j.substring(0, j.length - 1)
                                paths = "$paths$k,"
                            }
                        }
                        paths = paths.removeSuffix(",")
                        paths = "[" + paths + "]"
                        result.add("resultData", JsonParser.parseString(paths))
                    } else
                        result.addProperty("resultData", origin)

                    // The early return keeps the empty fallback below from also firing.
                    callbackPool[REQUEST_CODE_CHOOSE_FILE.toString()]?.invokeWithJsonElement(result)
                    return
                }
            }
            if (requestCode == EVENT_SCREEN_SHOT) {
                // Screenshot results go to the shared ActivityResultDispatcher instead of to a
                // pooled callback.
                ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data)
                return
            }
            // Other pooled codes, and a file pick whose owner is gone, end here; in every such
            // case the choose-file callback is the one that gets an empty result.
            callbackPool[REQUEST_CODE_CHOOSE_FILE.toString()]?.invokeWithEmpty()
        }
    }

    companion object {
        /**
         * The same value 1 serves as the LiveData event id, the callbackPool key "1", and the
         * request code that onActivityResult matches.
         */
        const val EVENT_SCREEN_SHOT = 1
        /**
         * 选择文件的requestCode
         */
        const val REQUEST_CODE_CHOOSE_FILE = 4115
    }
}
