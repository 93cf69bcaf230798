/*
 * Keeps fetch requests that failed with status 4001 in a small queue, saved to PrefsStore as JSON,
 * and replays them one at a time on its own OkHttpClient. handleUnauthorized enqueues a request
 * and starts a flush on serialExecutor unless flushing is set. drainQueue reloads the queue from
 * prefs and sends its head through sendRequest with an OfflineResponseCallback. That callback
 * removes or keeps the request and clears idle, which the drain loop waits on before sending the
 * next head.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.platform.service.providers.INetworkProvider
import com.google.gson.Gson
import java.io.IOException
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import org.json.JSONException
import org.json.JSONObject
import okhttp3.OkHttpClient
import okhttp3.ConnectionPool
import okhttp3.Request
import okhttp3.Headers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.RequestBody
import okhttp3.MediaType

object OfflineFetchManager {

    val networkProvider = ServiceLocator.getOrNull(INetworkProvider::class.java)
    private val serialExecutor = SerialExecutor()
    /**
     * It holds at most 5 requests. Once the queue is full, offer in enqueue returns false and the
     * request is not stored.
     */
    var offlineQueue: Queue<JSONObject>? = ArrayBlockingQueue(5)

    private var gson: Gson = Gson()

    private var httpClient: OkHttpClient

    init {
        val httpClientBuilder = OkHttpClient().newBuilder()
        httpClientBuilder.connectTimeout(20, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        // Keeps at most 5 idle connections, each for 1 second.
        httpClientBuilder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
        // The trust manager and the hostname verifier are both optional. If the provider is
        // absent, supplies none, or the SSL setup throws, the builder keeps OkHttp's defaults.
        networkProvider?.provideTrustManager()?.apply {
            try {
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, arrayOf(this), SecureRandom())
                httpClientBuilder.sslSocketFactory(sslContext.socketFactory)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        networkProvider?.provideHostnameVerifier()?.apply {
            httpClientBuilder.hostnameVerifier(this)
        }
        httpClient = httpClientBuilder.build()
    }

    /**
     * 是否正在执行离线重放
     */
    @Volatile
    private var flushing: Boolean = false

    @Volatile
    private var offlineIntervalSeconds = 300 // 5 minutes

    val offlineInterval: Int
        // 重放间隔（秒），默认为5分钟
        get() = offlineIntervalSeconds

    /**
     * 主动触发flush
     */
    fun scheduleFlush() {
        serialExecutor.execute({
            flushing = true
            drainQueue()
            flushing = false
        }, null)
    }

    /**
     * 状态码为4001时，将当前 fetch 请求放入队列，由框架重放
     */
    @JvmStatic
    fun handleUnauthorized(statusCode: Int, allowOffline: Boolean, request: JSONObject): Boolean {
        // A request is queued only when the status is 4001, offline is allowed and the request is
        // not already queued. Every other case returns false.
        if (statusCode == 4001 && allowOffline && !containsRequest(request)) {
            try {
                val token = AppConfig.getToken()
                if (!TextUtils.isEmpty(token)) {
                    // The current token goes into the request's own headers object, so a replay
                    // carries it. A request with no headers object is queued without a token.
                    request.optJSONObject("headers")?.put("Authorization", token)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            enqueue(request)
            // This is checked after enqueue because the bounded queue may have refused the
            // request. The result tells the caller whether the request is now queued.
            val queued = containsRequest(request)
            // 不在离线重放状态
            if (!flushing) {
                scheduleFlush()
            }
            return queued
        }
        return false
    }

    /**
     * 发送请求，附带 Authorization 及指定的请求头
     */
    @JvmStatic
    fun sendRequest(
        headers: JSONObject?,
        requestBuilder: Request.Builder,
        responseCallback: ResponseCallback<MutableMap<String, Any>>?
    ) {
        val builder: Headers.Builder = Headers.Builder()
        val token = AppConfig.getToken()
        if (!TextUtils.isEmpty(token)) {
            builder.set("Authorization", token)
        }
        if (headers != null) {
            for (it in headers.keys()) {
                // Caller headers are set after the token, so a caller's Authorization entry
                // replaces the token.
                builder.set(it, headers.optString(it))
            }
        }
        // This replaces every header already on requestBuilder.
        requestBuilder.headers(builder.build())
        val request: Request = requestBuilder.build()
        val call: Call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {

                val items = HashMap<String, Any>()
                val responseBody = response.body()
                val body = if (responseBody == null) "" else responseBody.string()
                items["data"] = body

                // With no body, data, statusCode and header are all empty strings. Otherwise
                // statusCode is the HTTP code.
                items["statusCode"] = if (responseBody == null) "" else response.code()
                items["header"] = if (responseBody == null) "" else response.headers()

                responseCallback?.onResponse(items)
            }

            override fun onFailure(call: Call, e: IOException) {
                // The provider maps the IOException to a ResponseException, and its code is passed
                // on. OfflineResponseCallback compares that code with 4001.
                val errorMessage: ResponseException = ServiceLocator.get(INetworkProvider::class.java).handleException(e)

                responseCallback?.onFailure(errorMessage.code, e.toString(), null)
                if (!call.isCanceled()) {
                    call.cancel()
                }
            }
        })
    }

    /**
     * 设置重放间隔，取其与已保存配置中的较小值
     *
     * @param interval 重放间隔（秒）
     */
    @JvmStatic
    fun setOfflineInterval(interval: Int) {
        val intervalStr = PrefsStore.getString("ejs_fetch_offlineInterval")
        val intervalSecond = NumberParser.parseInt(intervalStr, 300)
        // The stored interval only ever shrinks. With 300 stored, interval 120 stores and uses
        // 120, while interval 600 keeps 300 both in use and in prefs.
        if (intervalSecond >= interval) {
            PrefsStore.putString("ejs_fetch_offlineInterval", "" + interval)
            offlineIntervalSeconds = interval
        } else {
            offlineIntervalSeconds = intervalSecond
        }
    }

    /**
     * 添加一个离线请求
     *
     * @param fetchOptions 请求参数
     */
    fun enqueue(fetchOptions: JSONObject) {
        offlineQueue?.offer(fetchOptions)
        // The whole queue is written back after each offer so that prefs match memory. drainQueue
        // depends on this because it reloads from prefs.
        PrefsStore.putString("ejs_offline_fetchs", gson.toJson(offlineQueue))
    }

    /**
     * 返回是否存在指定离线请求
     */
    fun containsRequest(fetchOptions: JSONObject): Boolean {
        return offlineQueue?.contains(fetchOptions) == true
    }

    @Volatile
    var idle = true

    /**
     * 执行队列请求
     */
    fun drainQueue() {
        // When idle is false, the loop may send. The loop sets idle to true while a request is in
        // flight, and OfflineResponseCallback clears it.
        idle = false
        try {
            val offlineFetchQueue = QueueTypeToken().type
            // If parsing throws, the previous in-memory queue stays. A null result is replaced
            // below by an empty 5-slot queue.
            offlineQueue = gson.fromJson(PrefsStore.getString("ejs_offline_fetchs"), offlineFetchQueue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (offlineQueue == null) {
            offlineQueue = ArrayBlockingQueue(5)
        }
        // 等待上一个请求回调后再发送下一个
        while (hasPending()) {
            if (!idle) {
                idle = true
                val request: JSONObject = peekRequest()!!
                val url = request.optString("url")
                val method = request.optString("method")
                val headers = request.optJSONObject("headers")
                val body = request.optString("body")

                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                // Only the exact string GET is sent as GET. Every other method goes as POST with
                // the URL-decoded body, typed by the request's Content-Type or the form default.
                if ("GET" == method) {
                    requestBuilder.get()
                } else {
                    requestBuilder.post(RequestBody.create(parseMediaType(headers, AppConfig.CONTENT_TYPE_FORM), URLDecoder.decode(body)))
                }

                sendRequest(headers, requestBuilder, OfflineResponseCallback(request) as ResponseCallback<MutableMap<String, Any>>)
            }
        }
    }

    @JvmStatic
    fun parseMediaType(headers: JSONObject?, defaultMediaType: MediaType): MediaType {
        if (headers == null) {
            return defaultMediaType
        }

        val contentType = headers.optString("Content-Type")
        // A missing or unparsable Content-Type makes MediaType.parse return null, which falls back
        // to defaultMediaType.
        val mediaType = MediaType.parse(contentType)

        return mediaType ?: defaultMediaType
    }

    fun hasPending(): Boolean {
        // A null queue counts as empty here, just as containsRequest treats it as holding nothing.
        return offlineQueue?.isEmpty() == false
    }

    fun peekRequest(): JSONObject? {
        return offlineQueue?.peek()
    }

    fun removeRequest(request: JSONObject) {

        offlineQueue?.remove(request)

        // The queue is saved again after removal, as in enqueue.
        PrefsStore.putString("ejs_offline_fetchs", gson.toJson(offlineQueue))
    }

}
