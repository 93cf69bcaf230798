/*
 * Runs commands that arrive from an IDE over a socket and replies on "app_2_ide" in one JSON
 * envelope. The envelope carries the device id, role, ideId, the optional requestId and a
 * code/err/result payload. A current directory, root, starts at the parent of the app's files
 * directory; cd, ls and scp resolve paths against it and refuse paths outside that starting
 * directory. ideId and requestId are read when each reply is built, so callers set them before
 * running a command. Log forwarding adds or removes a registry listener on the main thread.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quaralia.ec.view.ECWebActivity
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.MediaType
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import timber.log.Timber

/***
 *  app 端的消息处理
 */

object SocketCommandHandler {
    /**
     * The parent of filesDir, for example "/data/user/0/pkg/files" gives "/data/user/0/pkg". It is
     * both the initial directory and the boundary for every path check.
     */
    private val defaultRoot = AppContext.get().filesDir.path.substringBeforeLast("/")
    private var root: String = defaultRoot
    var ideId: String = ""
    /**
     * When this is null or empty, replies carry no "id" field.
     */
    var requestId: String? = ""
    /**
     * Set only by "scp -r ... -t name"; getLogPath turns it into a path.
     */
    var targetName: String = ""
        private set
    /**
     * Lines tagged "EC_Socket", the tag this object logs its own replies under, are not relayed.
     * Empty messages are dropped, and unknown priorities get no prefix.
     */
    private val logListener = ValueListener<ECLogBean> {
        if (it.tag != "EC_Socket"){
            when (it.priority) {
                Log.VERBOSE -> "V:"
                Log.DEBUG -> "D:"
                Log.INFO -> "I:"
                Log.WARN -> "W:"
                Log.ERROR -> "E:"
                else -> ""
            }.let { levelDisplay ->
                if (it.message.isNotEmpty()) {
                    SocketHolder.socket?.emit(
                        "app_2_ide_log",
                        JSONObject().apply {
                            put("deviceid", LoginUtils.getDeviceId(AppContext.get()))
                            put("role", "app")
                            put("ideid", ideId)
                            put("content", "$levelDisplay${it.message}")
                            put("data", JsonObject())
                        })
                }
            }
        }
    }

    /**
     * Takes the path after the last "-p" and walks it one segment at a time from the current root.
     * After each step it checks that the directory exists and stays under defaultRoot, and root
     * changes only when every step passes. Empty and "." segments are skipped, so a leading "/"
     * does not restart from the filesystem root. For example, root "/d/pkg" with "files/../cache"
     * visits "/d/pkg/files", then "/d/pkg", then "/d/pkg/cache".
     */
    fun changeDirectory(commandParamsValue: JSONArray) {
        if (commandParamsValue.length() == 0) {
            sendError("empty command: $commandParamsValue")
            return
        }
        var path = ""
        for (i in 0 until commandParamsValue.length()) {
            if (commandParamsValue[i] == "-p") {
                if (commandParamsValue.length() > i + 1) {
                    if (commandParamsValue[i + 1] is String) {
                        path = commandParamsValue[i + 1] as String
                    }
                }
            }
        }
        if (path.isEmpty()) {
            sendError("invalid command: $commandParamsValue")
            return
        } else {
            val items = path.split("/")
            // This local copy shadows the property, so a failed walk leaves the real root
            // unchanged.
            var root = root
            for (e in items) {
                when (e) {
                    "" -> {

                    }
                    "." -> {

                    }
                    ".." -> {
                        // Drops the last segment; climbing above defaultRoot fails the prefix
                        // check below.
                        root = root.substringBeforeLast("/")
                    }
                    else -> {
                        root += "/" + e
                    }
                }
                val file = File(root)
                if (!file.exists() || !file.isDirectory) {
                    sendError("invalid path: ${file.path}")
                    return
                } else if (!file.path.startsWith(defaultRoot)) {
                    sendError("illegal path: ${file.path}")
                    return
                }
            }
            SocketCommandHandler.root = root
            sendResult(JSONObject().apply { put("root", SocketCommandHandler.root) })
        }
    }

    /**
     * Any "-disable" argument turns forwarding off, and any other non-empty argument list turns it
     * on.
     */
    fun toggleLogging(commandParamsValue: JSONArray) {
        if (commandParamsValue.length() == 0) {
            sendError("empty command: $commandParamsValue")
            return
        }
        for (i in 0 until commandParamsValue.length()) {
            if (commandParamsValue[i] == "-disable") {
                scheduleLogListener(false)
                return
            }
        }
        scheduleLogListener(true)
    }

    /*
    data: { code: 0, err: "..." }
     */
    fun sendError(s: String) {
        SocketHolder.socket?.emit("app_2_ide", buildResponse(0, s))
    }

    /*
    *   sendResut("Hello world")->data: { code: 1, err: "", result: "Hello world" }
    *   sendResut(JSONObject())->data: { code: 1, err: "", result: {...} }
    * */
    fun sendResult(result: Any?) {
        SocketHolder.socket?.emit("app_2_ide", buildResponse(result = result))
    }

    fun scheduleLogListener(enabled: Boolean) {
        // Posted to the main looper, so the registry is only changed on that thread, whichever
        // thread the command arrived on.
        Handler(Looper.getMainLooper()).post { updateLogListener(enabled) }
    }

    private fun updateLogListener(enabled: Boolean) {
        // Removing first means repeated enables register the listener only once.
        ListenerRegistry.getInstance().remove(logListener)
        if (enabled) ListenerRegistry.getInstance().add(logListener)
    }

    /**
     * A null code becomes 0, and a null err or result becomes an empty string, so every payload
     * has all three keys. The default code 1 means success.
     */
    fun buildResponse(
        code: Int? = 1,
        err: String? = null,
        result: Any? = null
    ): JSONObject {
        val content = JSONObject().apply {
            put("code", code ?: 0)
            put("err", err ?: "")
            put("result", result ?: "")
        }
        val response = JSONObject().apply {
            put("deviceid", LoginUtils.getDeviceId(AppContext.get()))
            put("role", "app")
            put("ideid", ideId)
            put("data", content)
            if (!requestId.isNullOrEmpty()) {
                put("id", requestId)
            }
        }
        Timber.tag("EC_Socket").d(JsonConverter.formatBody(response.toString()))
        return response
    }


    fun getAppName(): String {
        try {
            val pm: PackageManager = AppContext.get().packageManager
            // If the label lookup fails, for example because labelRes is 0, the package name is
            // returned instead.
            val appInfo = pm.getPackageInfo(AppContext.get().packageName, 0).applicationInfo!!
            return AppContext.get().resources.getString(appInfo.labelRes)
        } catch (e: Exception) {
            return AppContext.get().packageName
        }
    }

    /**
     * Replies with the names of the direct entries of root, without recursing, plus root itself.
     */
    fun listDirectory() {
        val path = root
        val file = File(path)
        if (!file.isDirectory) {
            sendError("not a directory : $root")
            return
        }
        val items = JSONArray()
        val files = file.listFiles()
        for (e in files) {
            items.put(e.name)
        }
        sendResult(JSONObject().apply { put("items", items);put("root", root) })
    }

    /**
     * Opens the page only for a non-empty "-p" URL that FeatureGate allows. Otherwise it does
     * nothing and sends no reply.
     */
    fun openWebPage(commandParamsValue: JSONArray) {
        var pageUrl = ""
        for (i in 0 until commandParamsValue.length()) {
            if (commandParamsValue[i] == "-p") {
                if (commandParamsValue.length() > i + 1) {
                    if (commandParamsValue[i + 1] is String) {
                        pageUrl = commandParamsValue[i + 1] as String
                    }
                }
            }
        }
        if (pageUrl.isNotEmpty() && FeatureGate.isAllowed(pageUrl)) {
            val intent = Intent(AppContext.get(), ECWebActivity::class.java)
            intent.putExtra("pageUrl", pageUrl)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.get().startActivity(intent)
        }
    }

    fun sendRoot() {
        sendResult(root)
    }

    /**
     * Returns the envelope without emitting it. systemVersion is the numeric API level.
     */
    fun getDeviceInfo(): JSONObject {
        val deviceInfo = JSONObject().apply {
            put("platform", "Android")
            put("systemVersion", Build.VERSION.SDK_INT)
            put("ecodeVersion", "2.1.0-sp2")

            put("appName", getAppName())
            put("deviceName", "${Build.BRAND}_${Build.DEVICE}")
            put("deviceModel", Build.MODEL)
        }
        return buildResponse(result = deviceInfo)
    }


    /**
     * Without "-r" the command uploads. The "-p" path, taken as relative to root unless it starts
     * with "/", must exist and lie under defaultRoot. The IDE first receives the path, size and
     * "-t" local name, and then the file is posted. With "-r" the command only records the "-t"
     * name as targetName for the next incoming file and sends no reply.
     */
    fun handleScp(serverUrl: String, commandParamsValue: JSONArray) {
        if (commandParamsValue.length() == 0) {
            sendError("empty command: $commandParamsValue")
            return
        }
        var isUpload = true
        for (i in 0 until commandParamsValue.length()) {
            if (commandParamsValue[i] == "-r") {
                isUpload = false
                break
            }
        }
        if (isUpload) {
            var path = ""
            var local = ""
            for (i in 0 until commandParamsValue.length()) {
                when (commandParamsValue[i]) {
                    "-p" -> {
                        if (commandParamsValue.length() > i + 1) {
                            if (commandParamsValue[i + 1] is String) {
                                path = commandParamsValue[i + 1] as String
                            }
                        }
                    }
                    "-t" -> {
                        if (commandParamsValue.length() > i + 1) {
                            if (commandParamsValue[i + 1] is String) {
                                local = commandParamsValue[i + 1] as String
                            }
                        }
                    }
                }
            }
            // For example, root "/d/pkg" with "files/a.txt" gives "/d/pkg/files/a.txt".
            if (!path.startsWith("/")) {
                path = "$root/$path"
            }
            val file = File(path)
            // Canonical paths resolve ".." and symlinks before the containment check.
            if (!isInsideDefaultRoot(file)) {
                sendError("illegal path: $path")
                return
            }
            if (!file.exists()) {
                sendError("未检测到本地路径")
                return
            }
            sendResult(
                JSONObject().apply {
                    put("path", path)
                    put("size", file.length())
                    put("local", local)
                    put("cmd", "scp")
                }
            )
            // The upload runs asynchronously after the metadata reply, and its outcome is only
            // logged, never sent to the IDE.
            uploadFile("$serverUrl/apptoidefile?ideid=$ideId", file)
        } else {
            for (i in 0 until commandParamsValue.length()) {
                if (commandParamsValue[i] == "-t") {
                    if (commandParamsValue.length() > i + 1) {
                        if (commandParamsValue[i + 1] is String) {
                            targetName = commandParamsValue[i + 1] as String
                        }
                    }
                }
            }
        }
    }

    /**
     * Where the file the IDE sends next ("ide_2_app_file") is written: the target named by the last
     * "scp -r", in the current directory unless absolute; null when none is set or it lies outside
     * the app's directory.
     */
    fun getLogPath(): String? {
        if (targetName.isEmpty()) return null
        val file = if (targetName.startsWith("/")) File(targetName) else File(root, targetName)
        return if (isInsideDefaultRoot(file)) file.path else null
    }

    /** On disconnect, log forwarding stops and the pending request and target are forgotten. */
    fun setConnected(connected: Boolean) {
        if (connected) return
        scheduleLogListener(false)
        requestId = ""
        targetName = ""
    }

    /**
     * The separator suffix stops a sibling such as "/d/pkg2" from matching the base "/d/pkg". An
     * IOException during canonicalisation counts as outside.
     */
    private fun isInsideDefaultRoot(file: File): Boolean {
        return try {
            val base = File(defaultRoot).canonicalPath
            val target = file.canonicalPath
            target == base || target.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Sends the file as one multipart form part named "file", using a client built for each call
     * from SslContextProvider's pair. If either half of the pair is null, nothing is sent and the
     * IDE gets "ssl untrusted".
     */
    fun uploadFile(url: String, file: File) {
        val fileRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), file) // 将文件封装为RequestBody类型
        val multipartBody =
            MultipartBody.Builder().setType(MultipartBody.FORM) // 使用FORM类型
                .addFormDataPart("file", file.name, fileRequestBody) // 填入要上传的文件
                .build()
        val request = Request.Builder().url(url).post(multipartBody)
            .header("boundary", file.length().toString()) // 添加heaher
            .header("Accept-Encoding", "identity").build()
        val sslContext = SslContextProvider.getSslContexts()
        if (sslContext.first != null && sslContext.second != null) {
            val client = OkHttpClient.Builder().apply {
                hostnameVerifier { _, _ -> true }
                sslSocketFactory(
                    sslContext.first!!.socketFactory,
                    sslContext.second!!.trustManagers[0] as X509TrustManager
                )
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
            }.build()
            client.newCall(request).enqueue(UploadCallback())
        } else {
            sendError("ssl untrusted")
        }
    }

    /**
     * Only logs the outcome; neither a failure nor a response reaches the IDE.
     */
    class UploadCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
        }

        override fun onResponse(call: Call, response: Response) {
            Timber.tag("EC_Socket").e(response.toString())
        }
    }

}
