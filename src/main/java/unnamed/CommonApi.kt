/*
 * Retrofit interface for form-encoded POST endpoints covering mobile login, token refresh, PC
 * login, user and company info, dictionary lists, SMS codes and visit logging. Every method sends
 * the whole request as one params field. Every method returns an RxJava Observable of BaseData
 * holding a raw Gson JsonObject, so callers read result fields themselves.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import io.reactivex.Observable as ApiObservable

interface CommonApi {


    /**
     * The path is relative and is resolved against the base URL of whatever Retrofit instance
     * creates this interface.
     */
    @POST("nqtserviceindexrest/getuserinfo")
    @FormUrlEncoded
    fun getUserInfo(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    @POST("nqtWxRest/getCompanyInfoByUserapp")
    @FormUrlEncoded
    fun getCompanyInfo(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>





    /*企业 获取资讯*/
    @POST("nqtWxRest/getRecentDynamictoApp")
    @FormUrlEncoded
    fun getRecentDynamic(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * Write counterpart of getUserExtendInfo below. Both use the nqtuserlogin prefix and differ
     * only in the update/get path segment.
     */
    @POST("nqtuserlogin/updateuserextendinfoApp")
    @FormUrlEncoded
    fun updateUserExtendInfo(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * Dictionary values come back inside the JsonObject. Which dictionary is requested depends
     * entirely on the content of params.
     */
    @POST("ystCommonrest/getDicListApp")
    @FormUrlEncoded
    fun getDicList(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * Separate endpoint from mobileLogin further down. The two post to different paths under the
     * same nqtMobile prefix, so they are not interchangeable.
     */
    @POST("nqtMobile/mobileloginbymobile")
    @FormUrlEncoded
    fun loginByMobile(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * Posts to getsmrzinfo under the same user-login prefix as the extend-info calls.
     */
    @POST("nqtuserlogin/getsmrzinfo")
    @FormUrlEncoded
    fun getSmrzInfo(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /*获取发包数*/
    @POST("ystBusinessZone/getMyProjectNumtoApp")
    @FormUrlEncoded
    fun getMyProjectNum(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /*企业信息*/
    @POST("ystCommonrest/getCompanyMsgtoApp")
    @FormUrlEncoded
    fun getCompanyMsg(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    @POST("nqtuserlogin/getuserextendinfoApp")
    @FormUrlEncoded
    fun getUserExtendInfo(
            @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * 记录用户访问行为
     */
    @POST("visitbehaviorlogcontroller/insertvisitbehaviorlogapp")
    @FormUrlEncoded
    fun insertVisitBehaviorLog(
            @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>

    /**
     * PC登录
     */
    @POST("nqttax/login/doAppPCLogin")
    @FormUrlEncoded
    fun doAppPCLogin(
            @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>



    /*短信发送*/
    @POST("nqtystRegister/sendCodetoApp")
    @FormUrlEncoded
    fun sendCode(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>



    /**
     * Read side of saveMineCompany below. Both post to nqtWxRest paths with the same params shape.
     */
    @POST("nqtWxRest/getMineCompanyapp")
    @FormUrlEncoded
    fun getMineCompany(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    @POST("nqtMobile/mobilelogin")
    @FormUrlEncoded
    fun mobileLogin(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>



    /**
     * 获取用户信息
     */
    @POST("nqttax/login/doAPPGetUserInfo")
    @FormUrlEncoded
    fun getAppUserInfo(
        @Field("params") params: String?
    ): ApiObservable<BaseData<JsonObject>>


    /*保存选择的企业*/
    @POST("nqtWxRest/saveMineCompanyapp")
    @FormUrlEncoded
    fun saveMineCompany(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>



    /**
     * Asks the server which user the current session belongs to. Any session data must travel
     * inside params or in headers added by the client.
     */
    @POST("nqtMobile/getCurrentLoginUser")
    @FormUrlEncoded
    fun getCurrentLoginUser(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>


    /**
     * Despite the Boolean-sounding name, this returns the same JsonObject wrapper as every other
     * call, so the flag must be read from its fields.
     */
    @POST("nqtystfinancial/getisbankuser")
    @FormUrlEncoded
    fun isBankUser(
        @Field("params") params: String
    ): ApiObservable<BaseData<JsonObject>>



    /**
     * 根据公司名称获取公司列表
     */
    @POST("nqtBusinessZone/getCompanyListByNameapp")
    @FormUrlEncoded
    fun getCompanyListByName(@Field("params") params: String): ApiObservable<BaseData<JsonObject>>

    /**
     * 刷新 token
     */
    @POST("nqtMobile/mobilerefreshtoken")
    @FormUrlEncoded
    fun refreshToken(@Field("params") params: String): ApiObservable<BaseData<JsonObject>>

}
