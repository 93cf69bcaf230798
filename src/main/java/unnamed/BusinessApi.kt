/*
 * Builds request bodies for a set of business endpoints and hands each one to a service proxy.
 * Every request function nests its arguments in a "params" JsonObject and wraps that in an outer
 * object; most also add a fixed "token" property. It serializes the result with toString() and
 * passes the string to one method of the CommonApi interface, imported here as UserApi. The proxy
 * comes from AppConfig.getService, or from getLoginService for register, login and
 * requestResetCode, using the URL from getBaseUrl, which rereads preferences on each call. When
 * the proxy is null, the ?. call returns null without building the body; only queryProjectCount
 * throws instead.
 */
package unnamed

import android.os.Build
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import io.reactivex.Observable
import unnamed.CommonApi as UserApi

/**
 * 接口集合类
 */
object BusinessApi {

    /**
     * Sends only the mobile number inside params, with no token property, to getAppUserInfo, and
     * returns null if no service proxy is available.
     */
    fun checkMobile(mobile: String): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getAppUserInfo(
            JsonObject().apply {
                add("params", JsonObject().apply {
                    addProperty("mobileNo", mobile)
                })
            }.toString())
    }

    /**
     * 验证码登录
     */
    fun verifySmsCode(mobile: String, sendCode: String): Observable<BaseData<JsonObject>>? {
        // Posts the number and the code together as mobileNo and code through the ordinary
        // getService proxy. register sends a similar pair through getLoginService under different
        // keys.
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.doAppPCLogin(
            JsonObject().apply {
                add("params", JsonObject().apply {
                    addProperty("mobileNo", mobile)
                    addProperty("code", sendCode)
                })
            }.toString())
    }


    //获取单位组织机构信息
    fun fetchDefaultConfig(): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getCompanyInfo(
            JsonObject().apply {
                addProperty("token", "<SERVICE_TOKEN>")
                // An empty params object is still added, so the body always carries the params
                // key, as in the other parameterless calls.
                add("params", JsonObject())
            }.toString())
    }

    //获取单位列表
    fun searchByName(name :String): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getCompanyListByName(
            JsonObject().apply {
                addProperty("token", "<SERVICE_TOKEN>")
                add("params", JsonObject().apply {
                    addProperty("name", name)
                    // Paging is fixed: results start at offset "0" and at most 50 are asked for,
                    // both sent as strings, so only that first page of matches can be requested
                    // through this function.
                    addProperty("first", "0")
                    addProperty("pageSize", "50")
                })
            }.toString())
    }

    //按代码项名称获取字典列表
    fun getCodeItem(codeItemName: String): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getDicList(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("codeItemName", codeItemName)
            })
        }.toString())
    }


    fun loadDefaults(): Observable<BaseData<JsonObject>>? {
        // Calls isBankUser with an empty params object and returns its Observable unchanged.
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.isBankUser(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject())
        }.toString())
    }


    //获取单位信息
    fun getCompanyByCreditCode(creditCode: String): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getMineCompany(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("creditCode", creditCode)
            })
        }.toString())
    }

    //获取用户项目数
    fun queryProjectCount(keyword: String) : Observable<BaseData<JsonObject>>{
        // The non-null assertion makes this the one function that throws a NullPointerException
        // when no service proxy is available, instead of returning null, which is why its return
        // type is non-nullable.
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)!!.getMyProjectNum(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("keyword", keyword)
            })
        }.toString())
    }

    /**
     * Reads the business REST URL from preferences on every call and appends a trailing slash when
     * one is missing, so relative endpoint paths resolve below it. For example, "x/rest" becomes
     * "x/rest/", while "x/rest/" is returned unchanged.
     */
    fun getBaseUrl(): String {
        val baseUrl = PrefsStore.getString("nqt_business-rest-url")
        return if (!baseUrl.endsWith("/")) "$baseUrl/" else baseUrl
    }

    //获取信息根据某个字段
    fun getByCode(code: String): Observable<BaseData<JsonObject>>? {
        // Sends the code to getSmrzInfo without a token property.
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getSmrzInfo(
            JsonObject().apply {
                add("params", JsonObject().apply {
                    addProperty("code", code)
                })
            }.toString())
    }

    //获取用户基础资料
    fun fetchBaseData(): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getUserExtendInfo(
            JsonObject().apply {
                addProperty("token", "<SERVICE_TOKEN>")
                add("params", JsonObject())
            }.toString())
    }

    //获取用户信息
    fun fetchConfig(): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getUserInfo(
            JsonObject().apply {
                addProperty("token", "<SERVICE_TOKEN>")
                add("params", JsonObject())
            }.toString())
    }

    //记录浏览行为
    fun recordVisit(module: String, latitude: String = "", longitude: String = ""): Observable<BaseData<JsonObject>>? {
        // latitude and longitude default to empty strings, so callers may pass only module;
        // visitmethod is always sent as "2".
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.insertVisitBehaviorLog(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("visitmethod", "2")
                addProperty("east", latitude)
                addProperty("west", longitude)
                addProperty("module", module)
            })
        }.toString())
    }

    //获取消息列表
    fun getMessageList(): Observable<BaseData<JsonObject>>? {
          // Requests a single fixed page, currentpage "0" with pagesize "10", with empty msgtype
          // and keyword and is_read "0". No token property is added.
          return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getCompanyMsg(JsonObject().apply {
              add("params",JsonObject().apply {
                  addProperty("currentpage","0")
                  addProperty("pagesize","10")
                  addProperty("msgtype","")
                  addProperty("keyword","")
                  addProperty("is_read","0")
              })
        }.toString())
    }

    //获取用户登陆信息
    fun fetchSettings(): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getCurrentLoginUser(
            JsonObject().apply {
                addProperty("token", "<SERVICE_TOKEN>")
                add("params", JsonObject())
            }.toString())
    }

    //获取信息列表
    fun getPagedList(): Observable<BaseData<JsonObject>>? {
        // Pages here start at pagenum "1", unlike getMessageList, whose currentpage starts at "0";
        // both page sizes are fixed at "10".
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.getRecentDynamic(JsonObject().apply {
            add("params",JsonObject().apply {
                addProperty("pagesize","10")
                addProperty("pagenum","1")
            })
        }.toString())
    }

    //验证码登陆
    fun register(mobile :String,sendCode :String): Observable<BaseData<JsonObject>>? {
        // Uses the login service proxy and sends the mobile number and code under mobile and
        // sendcode. Device details, system version, app version and IP address go alongside them.
        return AppConfig.getLoginService(getBaseUrl(),UserApi::class.java)?.loginByMobile(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("sendcode", sendCode)
                addProperty("mobile", mobile)
                addProperty("systemversion", Build.VERSION.SDK_INT.toString())
                // Each device field calls DeviceInfoHelper.getDeviceInfo() again and reads one key
                // from the returned object as a string.
                addProperty("deviceid", DeviceInfoHelper.getDeviceInfo().get("deviceid").asString)
                addProperty("devicemodel", DeviceInfoHelper.getDeviceInfo().get("devicemodel").asString)
                addProperty("devicename", DeviceInfoHelper.getDeviceInfo().get("devicename").asString)
                addProperty("manufacturer", DeviceInfoHelper.getDeviceInfo().get("manufacturer").asString)
                addProperty("systemname", DeviceInfoHelper.getDeviceInfo().get("systemname").asString)
                addProperty("appversion", LoginUtils.getAppVersion(AppContext.getContext()).toString())
                addProperty("ip", LoginUtils.getIpAddress())
            })
        }.toString())
    }

    //用户名密码登录
    fun login(loginid :String,password :String): Observable<BaseData<JsonObject>>? {
        // Builds the same device block as register but with loginid and password as credentials,
        // so changes to the device fields have to be made in both functions.
        return AppConfig.getLoginService(getBaseUrl(),UserApi::class.java)?.mobileLogin(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("loginid", loginid)
                addProperty("password", password)
                addProperty("systemversion", Build.VERSION.SDK_INT.toString())
                addProperty("deviceid", DeviceInfoHelper.getDeviceInfo().get("deviceid").asString)
                addProperty("devicemodel", DeviceInfoHelper.getDeviceInfo().get("devicemodel").asString)
                addProperty("devicename", DeviceInfoHelper.getDeviceInfo().get("devicename").asString)
                addProperty("manufacturer", DeviceInfoHelper.getDeviceInfo().get("manufacturer").asString)
                addProperty("systemname", DeviceInfoHelper.getDeviceInfo().get("systemname").asString)
                addProperty("appversion", LoginUtils.getAppVersion(AppContext.getContext()).toString())
                addProperty("ip", LoginUtils.getIpAddress())
            })
        }.toString())
    }


    fun refreshToken(): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.refreshToken(JsonObject().apply {

            addProperty("token", "<SERVICE_TOKEN>")

            add("params", JsonObject().apply {
                addProperty(
                    "refresh_token",
                    ServiceLocator.get(ICommonInfoProvider::class.java).getToken().optString("refresh_token")
                )
            })
        }.toString())
    }

    //获取验证码
    fun requestResetCode(mobile :String): Observable<BaseData<JsonObject>>? {
        // Goes through the login service proxy; the type value "4" is fixed for every request from
        // this function.
        return AppConfig.getLoginService(getBaseUrl(),UserApi::class.java)?.sendCode(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("type","4")
                addProperty("mobile",mobile)
            })
        }.toString())

    }

    /**
     * 提交用户信息
     */
    fun submitProfile(paramsJson: JsonObject): Observable<BaseData<JsonObject>>? {
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.saveMineCompany(JsonObject().apply {
            // The type property is added to the caller's paramsJson itself, so that object still
            // carries type "I" after this call; the same object is then nested as params.
            paramsJson.addProperty("type", "I")
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", paramsJson)
        }.toString())
    }

    //更新用户资料
    fun updateOccupation(
        role: String,
        occupation: String,
        otheroccupation: String,
    ): Observable<BaseData<JsonObject>>? {
        // The three values are passed through as given under role, occupation and otheroccupation.
        return AppConfig.getService(getBaseUrl(), UserApi::class.java)?.updateUserExtendInfo(JsonObject().apply {
            addProperty("token", "<SERVICE_TOKEN>")
            add("params", JsonObject().apply {
                addProperty("role",role)
                addProperty("occupation",occupation)
                addProperty("otheroccupation",otheroccupation)
            })
        }.toString())
    }

}
