/*
 * Builds the account and login requests of the member service. Each function works out a base URL,
 * gets a MemberApiService from ServiceFactory, packs its arguments into a JsonObject and returns
 * the Observable from the matching service call; nothing here subscribes to it. The base URL is
 * recomputed from ServerUrlConfig on every call, so a changed URL applies to the next request.
 * Every function returns null instead of an Observable when the factory yields no service, and no
 * state is kept between calls.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.Observable

object AccountRequests {

    fun verifySmsCode(
        mobile: String?,
        smstype: String?,
        smscode: String?,
        type: String?
    ): Observable<BaseData<JsonObject>>? {
        // The OAuth REST URL is used when it is set; otherwise the base is the business REST URL
        // cut just after its first "/rest", plus a slash, so ".../app/rest/frame" gives
        // ".../app/rest/". Every function below repeats this same choice.
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        // When the factory gives no service, no request is built and null is returned, so callers
        // must test the result before subscribing.
        val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        body.addProperty("mobile", mobile)
        body.addProperty("smstype", smstype)
        body.addProperty("smscode", smscode)
        // The JSON keys, not the parameter names, set the wire format: type goes out as usertype.
        body.addProperty("usertype", type)
        // The service receives the body as a JSON string rather than as the JsonObject.
        val jsonStr = body.toString()

        return hc.checkMemberMessageCode(jsonStr)
    }

    fun loginWithPassword(
        account: String?,
        password: String?,
        method: String?,
        extra: String?,
        type: String?
    ): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        body.addProperty("username", account)
        body.addProperty("password", password)
        // method and extra are sent under the keys platform and loadtype.
        body.addProperty("platform", method)
        body.addProperty("loadtype", extra)
        body.addProperty("usertype", type)
        val jsonStr = body.toString()

        return hc.mobileLogin(jsonStr)
    }

    /**
     * 发送验证码
     * @param mobile  手机号码
     * @param smstype 短信类型
     */
    fun requestSmsCode(mobile: String?, smstype: String?): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        // Only the mobile number and SMS type are sent; verifySmsCode later sends the same pair
        // plus the code.
        body.addProperty("mobile", mobile)
        body.addProperty("smstype", smstype)
        val jsonStr = body.toString()

        return hc.sendMemberMessageCode(jsonStr)
    }

    /**
     * @param loginId 登录名
     * @param type    用户类型
     */
    fun getAccountStatus(loginId: String?, type: String?): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        body.addProperty("loginid", loginId)
        body.addProperty("usertype", type)
        val jsonStr = body.toString()

        return hc.getMobile(jsonStr)
    }

    /**
     * A getter, not a stored value: each read builds a new service and returns a fresh request
     * with an empty JSON body.
     */
    val initData: Observable<BaseData<JsonObject>>?
        get() {
            val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
                ServerUrlConfig.getOauthRestUrl()
            } else {
                val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
                ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
            }

            val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
            val body = JsonObject()
            val jsonStr = body.toString()

            return hc.isSkipCheckIdentity(jsonStr)
        }

    /**
     * 重置用户密码
     * @param password 密码
     * @param loginId  登录名
     * @param smscode  验证码
     */
    fun loginWithSmsCode(password: String?, loginId: String?, smscode: String?): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createService(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        // The body goes to updateUserPassword and, unlike most requests here, carries no usertype.
        body.addProperty("password", password)
        body.addProperty("loginid", loginId)
        body.addProperty("smscode", smscode)
        val jsonStr = body.toString()

        return hc.updateUserPassword(jsonStr)
    }

    /**
     * @param type 用户类型
     */
    fun getLoginPageInfo(type: String?): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        // This request and the next two get their service through createServiceCached instead of
        // createService.
        val hc = ServiceFactory.createServiceCached(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        body.addProperty("usertype", type)
        val jsonStr = body.toString()

        return hc.getOuList(jsonStr)
    }

    /**
     * 获取登录页参数
     */
    fun getLoginConfig(): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createServiceCached(rsaUrl, MemberApiService::class.java) ?: return null
        val body = JsonObject()
        val jsonStr = body.toString()

        return hc.getLoginParams(jsonStr)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): Observable<BaseData<JsonObject>>? {
        val rsaUrl = if (ServerUrlConfig.getOauthRestUrl().isNotEmpty()) {
            ServerUrlConfig.getOauthRestUrl()
        } else {
            val idx = ServerUrlConfig.getBusinessRestUrl().indexOf("/rest")
            ServerUrlConfig.getBusinessRestUrl().substring(0, idx + "/rest".length) + "/"
        }

        val hc = ServiceFactory.createServiceCached(rsaUrl, MemberApiService::class.java) ?: return null

        // getIdentityList takes the empty JsonObject itself, not its string form as the other
        // calls do.
        return hc.getIdentityList(JsonObject())
    }
}
