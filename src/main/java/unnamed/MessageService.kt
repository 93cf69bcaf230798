package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Help-center message calls (on helpcenter_baseurl), each with the JSON "params" field. */
interface MessageService {
    /** A page of the user's help-center messages {currentpageindex, currentpagesize, unread, getuserurl}. */
    @FormUrlEncoded
    @POST("message/getmessagepage")
    fun fetchPage(@Field("params") params: String): Observable<BaseData<JsonObject>?>

    /** Records that the user visited items {guids, visittype, categorytype, getuserurl}. */
    @FormUrlEncoded
    @POST("message/visitrecords")
    fun fetchVisits(@Field("params") params: String): Observable<BaseData<JsonObject>?>
}
