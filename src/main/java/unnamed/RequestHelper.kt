/*
 * Holds one shared OkHttp client, built on first use, and two helpers around it. buildFormType
 * picks the multipart media type a page asked for. execute copies the page's headers onto a
 * prepared request, runs it on the calling thread and folds the body, status and headers into one
 * JsonObject. The host's network provider is looked up only once, when the client is first built,
 * so a provider registered later does not apply.
 */
package unnamed

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Requests the pages send through the stream API (fetch, multipart upload): the page's headers are
 * set on the request, it runs synchronously (call it off the main thread), and the answer is
 * {data, statusCode, header}. The host app's trust manager and hostname verifier apply when it
 * provides them.
 */
object RequestHelper {

    /**
     * Timeouts are 30 s to connect, 60 s per read and 120 s per write; the long write allows for
     * large uploads.
     */
    private val client: OkHttpClient by lazy {
        val provider = ServiceLocator.getOrNull(IECInternalNetworkServiceProvider::class.java)
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS).apply {
                val trust = provider?.provideTrustManager()
                if (trust != null) {
                    // The TLS context trusts only the provided manager, with no client keys and
                    // the default random source; without a provider, OkHttp's platform defaults
                    // stay in place.
                    val ssl = javax.net.ssl.SSLContext.getInstance("TLS").apply { init(null, arrayOf(trust), null) }
                    sslSocketFactory(ssl.socketFactory, trust)
                }
                provider?.provideHostnameVerifier()?.let { hostnameVerifier(it) }
            }.build()
    }

    /** The multipart type named by the page's Content-Type header (e.g. multipart/mixed), else [default]. */
    fun buildFormType(headers: JsonObject?, default: MediaType): MediaType {
        // Only a string value under exactly "Content-Type" counts; a missing, object or array
        // value returns [default].
        val contentType = headers?.get("Content-Type")?.takeIf { it.isJsonPrimitive }?.asString ?: return default
        // A value that does not parse, or parses to a non-multipart type, falls back:
        // "multipart/mixed; boundary=x" is kept, while "application/json" gives [default].
        return MediaType.parse(contentType)?.takeIf { it.type() == "multipart" } ?: default
    }

    /**
     * Sends [builder]'s request with [headers] (text values; the bridge's own "isAutoProxy" flag and,
     * for an [upload], the Content-Type its multipart body sets are left out). The body comes back
     * as "data": parsed JSON when [type] is "json" and the body is JSON, base64 when [type] is
     * "base64", text otherwise.
     */
    fun execute(headers: JsonObject?, builder: Request.Builder, type: String?, upload: Boolean = false): JsonObject {
        // header() replaces any value already on the builder under the same name, so the page's
        // headers win over ones set earlier.
        headers?.entrySet()?.forEach { (key, value) ->
            if (key == "isAutoProxy" || value == null || !value.isJsonPrimitive) return@forEach
            // The multipart body supplies its own Content-Type with the boundary, which a
            // page-given value (in any letter case) would overwrite.
            if (upload && key.equals("Content-Type", true)) return@forEach
            builder.header(key, value.asString)
        }
        // use closes the response even when reading the body throws; a network failure throws from
        // execute(), while an HTTP error status still returns normally with its code.
        client.newCall(builder.build()).execute().use { response ->
            val bytes = response.body()?.bytes() ?: ByteArray(0)
            return JsonObject().apply {
                when {
                    type.equals("base64", true) -> addProperty("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    type.equals("json", true) -> {
                        val text = String(bytes)
                        // A body that is not JSON, or is the literal null, is returned as plain
                        // text instead of failing.
                        val json = runCatching { JsonParser.parseString(text) }.getOrNull()
                        if (json != null && !json.isJsonNull) add("data", json) else addProperty("data", text)
                    }
                    else -> addProperty("data", String(bytes))
                }
                addProperty("statusCode", response.code())
                add("header", JsonObject().apply {
                    // Each distinct header name is kept once; for a repeated header,
                    // response.header() gives only its last value.
                    response.headers().names().forEach { addProperty(it, response.header(it)) }
                })
            }
        }
    }
}
