/*
 * Turns bridge URLs from a web page into native request objects, and turns native responses back
 * into JavaScript callback strings or maps. An optional converter service, looked up once at
 * object initialization, can take over either direction: when it claims a request or response, its
 * result is returned and the built-in handling is skipped. Parsing first expands the long-string
 * form through LongStringCache, then extracts the namespace, host, action and JSON params with
 * four regexes.
 */
package unnamed

import android.net.Uri
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.core.bridge.domain.ECJsResponse
import com.quaralia.ec.serviceprovider.IECJsConvertServiceProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object JsBridgeHelper {
    /**
     * When null, every request and response uses the built-in format.
     */
    private val convertService: IECJsConvertServiceProvider? =
        ServiceLocator.get(IECJsConvertServiceProvider::class.java)
    private val hostRegex = Regex("://(\\w*?):")
    private val hostPortPathRegex = Regex("://(\\w*):(\\d.*)/")
    private val hostPortPathQueryRegex = Regex("://(\\w*):(\\d.*)/(.*)?")
    private val jsonParamRegex = Regex("\\{(.*)")

    fun parseRequest(url: String?): ECJsRequest? {
        if (convertService != null && convertService.needInterceptRequestConvert(url)) {
            return convertService.convertRequest(url)
        }
        if (url.isNullOrEmpty() || !url.startsWith("EpointJSBridge")) {
            return null
        }
        val decodedUrl = decodeStorageUrl(url)
        // For a decoded URL ending in ://device:12/getInfo?{"k":"v"}, this gives namespace
        // "device". The next line gives host "12", and the line after gives action "getInfo", the
        // text after the last "/" before "?".
        val namespace = hostRegex.find(decodedUrl)?.value?.substringBeforeLast(":")?.substringAfterLast("://")
        val host = hostPortPathRegex.find(decodedUrl)?.value?.substringAfter("://")?.substringAfter(":")?.substringBefore("/")
        val actionName = hostPortPathQueryRegex.find(decodedUrl)?.value?.substringBefore("?")?.substringAfterLast("/")
        // Everything from the first "{" to the end is parsed as params. A parse failure or
        // non-object JSON leaves params null instead of failing the request.
        val jsonContent = jsonParamRegex.find(decodedUrl)?.value
        val params = if (jsonContent.isNullOrEmpty()) null else try {
            JsonParser.parseString(jsonContent).asJsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Collects params whose value carries the callback marker prefix, keyed by param name with
        // the prefix stripped. Values with no string form throw in asString and are skipped by the
        // empty catch.
        val callbackParams = HashMap<String, String>()
        params?.keySet()?.forEach { key ->
            try {
                val value = params.get(key)?.asString ?: return@forEach
                if (value.startsWith("JSBridgeParamForCallback://")) {
                    callbackParams[key] = value.replace("JSBridgeParamForCallback://", "")
                }
            } catch (e: Exception) {
            }
        }
        // Null when params are absent, have no callbackIframeUUid, or it has no string form.
        val callbackUuid = try {
            params?.get("callbackIframeUUid")?.asString
        } catch (e: Exception) {
            null
        }
        return ECJsRequest(namespace, actionName, host, params, callbackUuid, callbackParams)
    }

    fun buildCallbackScript(responseId: String, responseData: JsonObject?, iframeUuid: String?): String {
        if (convertService != null && convertService.needInterceptResponseConcat(responseId, responseData)) {
            val customScript = convertService.concatResponse(responseId, responseData)
            Logs.tag("EC_CustomJsCallback").append(JsonConverter.format(customScript))
            return customScript
        }
        val response = ECJsResponse(responseId, responseData ?: JsonObject(), iframeUuid)
        val responseJson = Gson().toJson(response)
        Logs.tag("EC_JsCallback").append(JsonConverter.format(response))
        // A missing or empty iframe uuid targets the top-level handler. Otherwise the post-message
        // handler is used; for example, uuid "f1" gives
        // javascript:JSBridge._handlePostMessage({...}).
        val callbackMethod = if (iframeUuid == null || iframeUuid.isEmpty()) "_handleMessageFromNative" else "_handlePostMessage"
        return "javascript:JSBridge.$callbackMethod($responseJson)"
    }

    fun buildParamCallbackScript(responseId: String, responseData: JsonObject?, iframeUuid: String?): String {
        if (convertService != null && convertService.needInterceptResponseConcat(responseId, responseData)) {
            val customScript = convertService.concatResponse(responseId, responseData)
            Logs.tag("EC_CustomJsCallback_Params").append(JsonConverter.format(customScript))
            return customScript
        }
        val response = ECJsResponse(responseId, responseData ?: JsonObject(), iframeUuid)
        val responseJson = Gson().toJson(response)
        Logs.tag("EC_JsCallback_Params").append(JsonConverter.format(response))
        return "javascript:_handleParamCallbackMessageFromNative($responseJson)"
    }

    /**
     * Never consults the converter service, and returns the response data as a Gson-converted
     * HashMap rather than JSON text.
     */
    fun buildWeexResponseMap(responseId: String, responseData: JsonObject?, iframeUuid: String?): Map<String, Any?> {
        val dataMap = HashMap<String, Any>()
        val responseMap = hashMapOf(
            "responseId" to responseId,
            "responseData" to Gson().fromJson(responseData, dataMap.javaClass),
            "iframeUuid" to iframeUuid
        )
        Logs.tag("EC_WeexJsCallback").append(JsonConverter.format(responseMap))
        return responseMap
    }

    /**
     * Returns bare JSON with no javascript: wrapper.
     */
    fun buildWeexCallbackScript(responseId: String, responseData: JsonObject?, iframeUuid: String?): String {
        if (convertService != null && convertService.needInterceptResponseConcat(responseId, responseData)) {
            val customScript = convertService.concatResponse(responseId, responseData)
            Logs.tag("EC_CustomJsCallback").append(JsonConverter.format(customScript))
            return customScript
        }
        val response = ECJsResponse(responseId, responseData ?: JsonObject(), iframeUuid)
        val responseJson = Gson().toJson(response)
        Logs.tag("EC_WeexJsCallback").append(JsonConverter.format(response))
        return responseJson
    }

    /**
     * Only the long-string form is rewritten. Its query must be JSON such as
     * {"storageKey":["k1","k2"]}, whose cached pieces are joined in order and URI-decoded. Any
     * exception returns the URL unchanged.
     */
    private fun decodeStorageUrl(url: String): String {
        if (!url.startsWith("EpointJSBridge://veryLongString?")) {
            return url
        }
        val storageInfo = url.substringAfter("?")
        val result = StringBuilder()
        try {
            val storageKey = Gson().fromJson(storageInfo, JsonObject::class.java)
            if (storageKey.has("storageKey")) {
                val keyList = storageKey["storageKey"].asJsonArray
                for (element in keyList) {
                    val value = LongStringCache.cache[element.asString]
                    result.append(value)
                }
            }
            return Uri.decode(result.toString())
        } catch (e: Exception) {
        }
        return url
    }
}
