/*
 * Observer for postpone requests; it ignores both success and failure.
 */
package unnamed

import com.google.gson.JsonObject

class NoticeRemindCallback: ApiObserver<JsonObject>() {
    override fun onSuccess(jsonObject: JsonObject?) {

    }

    override fun onFailure(code: Int, errorMsg: String, info: JsonObject) {

    }

}
