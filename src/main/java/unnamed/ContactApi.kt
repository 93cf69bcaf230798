/*
 * Each static call builds a JSON object from its pairs and posts it as the params form field to
 * contact/<method>. The Service is made by AppConfig.createService from the base URL that
 * ApiClientManager holds. Work is wrapped in Observable.defer, so params and service are made at
 * subscription. A base URL set before subscribing is therefore used, and a missing server address
 * reaches the subscriber as onError. Only uploadPhoto sends multipart.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.io.File

/**
 * The contact server (business REST URL, "contact/..."), as web pages reach it through the JS
 * bridge (ECInternalContactApi) and as ContactInvoker calls it through the static members below.
 * Every call is a form POST whose field "params" carries the JSON request, answered in the
 * BaseData envelope.
 */
interface ContactApi : ApiAccess {

    /**
     * The {method} placeholder is filled from the path argument, so one declaration serves every
     * form action.
     */
    interface Service {
        @FormUrlEncoded @POST("contact/{method}")
        fun call(@retrofit2.http.Path("method") method: String, @Field("params") params: String): Observable<BaseData<JsonObject>>

        /**
         * Multipart: the JSON params travel as one part and the picture as another.
         */
        @Multipart @POST("contact/updatephoto")
        fun upload(@Part("params") params: RequestBody, @Part file: MultipartBody.Part): Observable<BaseData<JsonObject>>
    }

    companion object {
        /**
         * A service is made on every subscription, and a null from createService becomes
         * IllegalStateException.
         */
        private fun service(): Service = AppConfig.createService(ApiClientManager.getInstance().getConfig().getBaseUrl(), Service::class.java)
            ?: throw IllegalStateException("contact server address not set")

        private fun post(method: String, vararg pairs: Pair<String, Any?>): Observable<BaseData<JsonObject>> =
            Observable.defer {
                val params = JsonObject()
                // Nulls are left out rather than sent as JSON null. Numbers stay numbers, and
                // everything else, Booleans included, becomes its text: "a" to null, "b" to 2 and
                // "c" to "3" give {"b":2,"c":"3"}.
                pairs.forEach { (k, v) ->
                    when (v) {
                        null -> {}
                        is Number -> params.addProperty(k, v)
                        else -> params.addProperty(k, v.toString())
                    }
                }
                // The JSON text goes out as a single form field, not as a JSON body.
                service().call(method, params.toString())
            }

        @JvmStatic fun getOuAndUserList(ouguid: String?) = post("getouanduserlist", "ouguid" to ouguid)
        @JvmStatic fun getOuAndUserListV8(ouguid: String?) = post("getouanduserlist_v8", "ouguid" to ouguid)
        @JvmStatic fun getOuAndUserListDimension(dimensionguid: String?, ouguid: String?, photourlOptimize: String?) =
            post("getouanduserlistdimension", "dimensionguid" to dimensionguid, "ouguid" to ouguid, "photourl_optimize" to photourlOptimize)
        @JvmStatic fun getParentOuList(ouguid: String?) = post("getparentoulist", "ouguid" to ouguid)
        @JvmStatic fun getOuInfo(ouguid: String?) = post("getouinfo", "ouguid" to ouguid)
        /**
         * Page index and size are Int here and go out as JSON numbers, whereas searchOuAndUser and
         * starUserList send them as strings.
         */
        @JvmStatic fun getAllUserList(ouguid: String?, pageIndex: Int, pageSize: Int) =
            post("getalluserlist", "ouguid" to ouguid, "currentpageindex" to pageIndex, "pagesize" to pageSize)
        @JvmStatic fun getContactDetailByGuid(userguid: String?) = post("getcontactdetailinfo", "userguid" to userguid)
        /**
         * Same server action as getContactDetailByGuid, keyed by sequence id instead of user guid.
         */
        @JvmStatic fun getUserDetailBySequenceId(sequenceid: String?) = post("getcontactdetailinfo", "sequenceid" to sequenceid)
        @JvmStatic fun getUserDetailDimension(dimensionguid: String?, userguid: String?, sequenceid: String?, photourlOptimize: String?) =
            post("getuserdetaildimension", "dimensionguid" to dimensionguid, "userguid" to userguid, "sequenceid" to sequenceid, "photourl_optimize" to photourlOptimize)
        /**
         * Actions without fields still send "{}" as params.
         */
        @JvmStatic fun getPersonalDetail() = post("getpersonaldetailinfo")
        @JvmStatic fun getUserInfo(photourlOptimize: String?) = post("getuserinfo_v8", "photourl_optimize" to photourlOptimize)
        @JvmStatic fun getCurrentUserInfo() = post("getuserinfo")
        @JvmStatic fun getUserInfoList(userguids: String?, sequenceids: String?) =
            post("getuserinfolist", "userguids" to userguids, "sequenceids" to sequenceids)
        @JvmStatic fun searchContacts(keyword: String?, pageIndex: Int, pageSize: Int) =
            post("searchcontacts", "keyword" to keyword, "currentpageindex" to pageIndex, "pagesize" to pageSize)
        @JvmStatic fun searchOuAndUser(keyword: String?, pageIndex: String?, pageSize: String?, photourlOptimize: String?) =
            post("searchouanduser", "keyword" to keyword, "currentpageindex" to pageIndex, "pagesize" to pageSize, "photourl_optimize" to photourlOptimize)

        /**
         * false sends type "" rather than leaving the field out.
         */
        @JvmStatic fun getGroupList(isPublic: Boolean) = post("getgrouplist", "type" to if (isPublic) "public" else "")
        @JvmStatic fun getGroupListV8(type: String?) = post("getgrouplist_v8", "type" to type)
        @JvmStatic fun getGroupMemberList(isPublic: Boolean, groupguid: String?, keyword: String?, pageIndex: Int, pageSize: Int) =
            post("getgroupmemberlist", "type" to if (isPublic) "public" else "", "groupguid" to groupguid, "keyword" to keyword,
                "currentpageindex" to pageIndex, "pagesize" to pageSize)
        @JvmStatic fun addMyGroup(groupname: String?, type: String?) = post("addmygroup", "groupname" to groupname, "type" to type)
        @JvmStatic fun editMyGroup(groupname: String?, groupguid: String?) = post("editmygroup", "groupname" to groupname, "groupguid" to groupguid)
        @JvmStatic fun deleteMyGroup(groupguid: String?) = post("deletemygroup", "groupguid" to groupguid)
        /**
         * The guids go in the singular field objectguid, as in deleteMyGroupMember, starUserAdd
         * and starUserDelete.
         */
        @JvmStatic fun addMyGroupMember(groupguid: String?, objectguids: String?) = post("addmygroupmember", "groupguid" to groupguid, "objectguid" to objectguids)
        @JvmStatic fun deleteMyGroupMember(groupguid: String?, objectguids: String?) = post("deletemygroupmember", "groupguid" to groupguid, "objectguid" to objectguids)
        /**
         * The group guids go in the field selectactivegroupguid.
         */
        @JvmStatic fun addOrDelUserToGroup(groupguids: String?, userguid: String?) =
            post("addordelusertogroup", "selectactivegroupguid" to groupguids, "userguid" to userguid)
        /**
         * Posts myaddressgrouporder with the order text under grouporder.
         */
        @JvmStatic fun getMyAddressGroupOrder(groupOrder: String?) = post("myaddressgrouporder", "grouporder" to groupOrder)
        @JvmStatic fun getDimensionList() = post("getdimensionlist")

        @JvmStatic fun starUserList(pageIndex: String?, pageSize: String?, photourlOptimize: String?) =
            post("staruserlist", "currentpageindex" to pageIndex, "pagesize" to pageSize, "photourl_optimize" to photourlOptimize)
        @JvmStatic fun starUserAdd(objectguids: String?) = post("staruseradd", "objectguid" to objectguids)
        @JvmStatic fun starUserDelete(objectguids: String?) = post("staruserdelete", "objectguid" to objectguids)

        @JvmStatic fun getSecondOuList() = post("getsecondoulist")
        @JvmStatic fun getSecondOuListV8() = post("getsecondoulist_v8")
        @JvmStatic fun getDefaultSecondOuListV8() = post("getdefaultsecondoulist_v8")
        /**
         * changesecondou also takes the user guid; the v8 form sends only ouguid.
         */
        @JvmStatic fun changeSecondOu(ouguid: String?, userguid: String?) = post("changesecondou", "ouguid" to ouguid, "userguid" to userguid)
        @JvmStatic fun changeSecondOuV8(ouguid: String?) = post("changesecondou_v8", "ouguid" to ouguid)
        /**
         * The unit guid is sent as defaultouguid.
         */
        @JvmStatic fun updateDefaultSecondOuV8(ouguid: String?) = post("updatedefaultsecondou_v8", "defaultouguid" to ouguid)

        @JvmStatic fun editPersonalInfo(key: String?, value: String?) = post("editpersonalinfo", "key" to key, "value" to value)
        @JvmStatic fun editPassword(oldpwd: String?, newpwd: String?) = post("editpwd", "oldpwd" to oldpwd, "newpwd" to newpwd)
        @JvmStatic fun resetPasswordV8(newpwd: String?) = post("resetpassword_v8", "newpwd" to newpwd)

        /** Organisation snapshot for the offline address book: all units and users changed after [lastSynTime] ("" = all). */
        @JvmStatic fun getOrganization(lastSynTime: String?) = post("synorganization", "lastsyntime" to lastSynTime)

        /**
         * The picture goes inline as text in params, through the same form post as the other
         * calls.
         */
        @JvmStatic fun uploadPhotoBase64(format: String?, base64: String?) = post("updatephoto", "piccontenttype" to format, "piccontent" to base64)

        /**
         * Deferred like post, so the file part is built only at subscription. format also sets the
         * part's media type, so "png" gives image/png.
         */
        @JvmStatic fun uploadPhoto(format: String?, file: File): Observable<BaseData<JsonObject>> = Observable.defer {
            // Unlike post, these params carry only the type, and they are sent as a text/plain
            // part.
            val params = JsonObject().apply { addProperty("piccontenttype", format) }
            service().upload(
                RequestBody.create(MediaType.parse("text/plain"), params.toString()),
                MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/$format"), file))
            )
        }
    }
}
