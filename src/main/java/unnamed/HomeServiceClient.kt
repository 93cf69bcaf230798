/*
 * Builds base URLs and JSON request bodies for home-screen network calls and returns the service
 * Observables without subscribing to them. Base URLs come either from the stored custom app URL,
 * normalised to end in a slash, or from the common info provider's business or platform REST URLs.
 * The calls built on the custom URL return null when no custom URL is stored, so callers must
 * handle a null Observable. Each call creates a fresh HomeService through AppConfig for its own
 * URL.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import io.reactivex.Observable
import unnamed.PrefsStore as PreferencesUtil

object HomeServiceClient {
    @JvmField
    val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Returns null for an empty stored value; otherwise it appends a trailing slash if one is
     * missing, so "a/app" becomes "a/app/".
     */
    fun getCustomAppUrl(): String? {
        var customAppUrl = PreferencesUtil.getString("ejs_custom_app_url")
        if (customAppUrl.length == 0) {
            return null
        }
        if (!customAppUrl.endsWith("/")) {
            customAppUrl = "$customAppUrl/"
        }
        return customAppUrl
    }

    fun getBusinessBaseUrl(): String {
        // The !! assertion throws if the provider returns null.
        var baseUrl = commonInfoProvider.getBusinessRestUrl()!!
        if (baseUrl.length > 0 && baseUrl.contains("/rest")) {
            // Keeps everything up to and including the first "/rest", since 5 is its length:
            // "x/rest/v1" becomes "x/rest", and the slash check below then makes it "x/rest/".
            baseUrl = baseUrl.substring(0, baseUrl.indexOf("/rest") + 5)
        }
        if (!baseUrl.endsWith("/")) {
            return "${baseUrl}/"
        }
        return baseUrl
    }

    fun checkMobileExists(phoneNumber: String, userType: String): Observable<JsonObject> {
        val service = AppConfig.createService(getBusinessBaseUrl(), HomeService::class.java) as HomeService
        val json = JsonObject().apply {
            addProperty("mobile", phoneNumber)
            addProperty("usertype", userType)
        }
        return service.checkMobileIsExist(json.toString())
    }

    fun fetchHomepage(): Observable<JsonObject>? {
        val baseUrl = getCustomAppUrl() ?: return null
        // The replace acts only on the literal "homepage/", which holds no "-rest", so the URL is
        // the custom base followed by "homepage/".
        val finalUrl = baseUrl + "homepage/".replace("-rest", "")
        val service = AppConfig.createService(finalUrl, HomeService::class.java) as HomeService
        val body = JsonObject().apply {
            val params = JsonObject().apply {
                addProperty("areaCode", PreferencesUtil.getString("ejs_WSSB_Area"))
            }
            add("params", params)
        }
        return service.getHomepage(AppConfig.toRequestBody(AppConfig.CONTENT_TYPE_JSON, body))
    }

    fun fetchAreaList(): Observable<JsonObject> {
        // A null URL from the provider stays null and is passed on to createPlatformService
        // unchanged.
        val baseUrl = commonInfoProvider.getPlatformRestUrl()?.replace("mobile", "homepage")
        val service = AppConfig.createPlatformService(baseUrl, HomeService::class.java) as HomeService
        val body = JsonObject()
        return service.getAreaList(AppConfig.toRequestBody(AppConfig.CONTENT_TYPE_JSON, body))
    }

    fun fetchHomepageLite(): Observable<JsonObject>? {
        val baseUrl = getCustomAppUrl() ?: return null
        val finalUrl = "${baseUrl}homepage/"
        val service = AppConfig.createService(finalUrl, HomeService::class.java) as HomeService
        val body = JsonObject().apply {
            add("params", JsonObject())
        }
        return service.getHomepageLite(AppConfig.toRequestBody(AppConfig.CONTENT_TYPE_JSON, body))
    }

    fun fetchCityMessage(): Observable<BaseData<JsonObject>>? {
        val baseUrl = getCustomAppUrl() ?: return null
        val finalUrl = baseUrl + "citymessage/".replace("-rest", "")
        val service = AppConfig.createService(finalUrl, HomeService::class.java) as HomeService
        val body = JsonObject().apply {
            add("params", JsonObject())
        }
        return service.getCityMessage(AppConfig.toRequestBody(AppConfig.CONTENT_TYPE_JSON, body))
    }
}
