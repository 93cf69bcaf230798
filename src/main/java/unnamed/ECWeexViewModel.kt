/*
 * Opens an applet by id, either directly or after copying its bundled assets to a local folder.
 * Local mode applies when the id or page path contains ".local" or a local path is given.
 * Launching builds an AppletLauncher in viewModelScope and forwards its results to LiveData: the
 * URL, the config, and any failure as an error plus an UNKNOWN_ERROR page state.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 *
 * 微应用 ViewModel,采用 MVVM 架构模式。
 *
 */
open class ECWeexViewModel : BaseViewModel() {

    /** The last load error, for the page to show. */
    val errorLiveData = com.quaralia.base.mvvm.event.SingleLiveData<Exception>()
    /**
     * 传给小程序启动器的回调，为空时从 ECAppletStorageApi 获取
     */
    var pathResolver: ((String) -> String)? = null

    /**
     * 小程序启动后回传的 Url
     */
    val urlLiveData = SingleLiveData<String>()

    /**
     * 小程序的配置信息
     */
    val configLiveData = SingleLiveData<ECConfigBean>()

    /**
     * 打开一个小程序
     *
     * @param pagePath          传给小程序启动器的路径，包含 ".local" 时按本地小程序处理
     * @param localPath         小程序本地存放的路径,为 null 时默认为 {"inner_ecode/"+appId}（去掉 ".local"），
     *                          相对 APP 的 assets 目录
     */
    fun openApplet(appId: String?, pagePath: String?, localPath: String?) {
        //检查 appId 是否正常
        if (appId.isNullOrEmpty()) return
        //本地小程序先准备本地文件
        if (appId.contains(".local") || !localPath.isNullOrEmpty() || (pagePath != null && pagePath.contains(".local"))) {
            // An explicit localPath is used first; otherwise an appId "demo.local" gives
            // "inner_ecode/demo".
            val path = localPath ?: "inner_ecode/" + appId.replace(".local", "")
            // The launch waits for the asset copy and is skipped entirely if the copy fails.
            checkLocalAppletReady(path) {
                loadApplet(appId, pagePath, true)
            }
        } else {
            loadApplet(appId, pagePath, false)
        }
    }

    /**
     * 解析失败时返回已解析出的部分
     */
    open fun parseStringArray(jsonArray: JsonArray): List<String> {
        // Each element is turned back into JSON text and parsed as a String; the first element
        // that fails ends the loop, so only the entries before it are returned.
        val gson = Gson()
        val list = ArrayList<String>()
        try {
            jsonArray.forEach {
                val value: String = gson.fromJson(it.toString(), String::class.java)
                list.add(value)
            }
        } catch (e:JsonSyntaxException){
            e.printStackTrace()
        }
        return list
    }

    /**
     * 启动小程序
     */
    private fun loadApplet(appId: String, pagePath: String?, localMode: Boolean) {
        //为空时从 ECAppletStorageApi 获取
        val resolver = pathResolver ?: ECAppletStorageApi.templateFnMap[appId]

        // The resolver is null when neither pathResolver nor templateFnMap has one for this appId,
        // and it is passed on as is.
        val cJAppletLauncher = AppletLauncher(viewModelScope, appId, pagePath, resolver)
        cJAppletLauncher.setOnError {
            // postValue is used because the launcher callbacks may not arrive on the main thread.
            errorLiveData.postValue(Exception(it.message))
            pageStateLiveData.postValue(PageState.UNKNOWN_ERROR)
        }

        cJAppletLauncher.setOnConfigLoaded {
            configLiveData.postValue(it)
        }

        // The localMode flag chosen in openApplet is passed to the launcher here, and the
        // resulting URL is posted when the launcher reports it.
        cJAppletLauncher.launch(localMode) {
            urlLiveData.postValue(it)
        }
    }

    /**
     * 准备本地小程序，完成后执行回调
     */
    private fun checkLocalAppletReady(path: String, callback: () -> Unit) {
        // Only the last path segment names the folder, so "inner_ecode/demo" copies into the
        // applet root plus "demo/local/".
        val localPath = if (path.contains("/")) path.substring(path.lastIndexOf("/") + 1) else path
        val localRoot = EnvironmentConfig.getAppletRootPath() + localPath + "/local/"

        // 在协程中复制本地资源文件，失败时输出异常信息
        viewModelScope.launch {
            flow {
                // flowOn moves the copy to the IO dispatcher, while the catch and collect blocks
                // run on viewModelScope's main dispatcher.
                emit(FileHelper.copyAssetsDir(path, localRoot))
            }.flowOn(Dispatchers.IO)
                .catch {
                    // A failure is logged and reported as an error. The callback is skipped.
                    EmitterFactory.create("EC").log(LogFormatter.format(it))
                    errorLiveData.postValue(Exception(it))
                    pageStateLiveData.postValue(PageState.UNKNOWN_ERROR)
                }
                .collect {
                    // This runs once, after the single emitted copy result, so loadApplet starts
                    // on the main thread.
                    callback()
                }
        }
    }


}
