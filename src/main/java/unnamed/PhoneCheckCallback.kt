/*
 * Adapts an ApiObserver over JSON replies to a plain callback, handing on the status code and
 * message from failures and from successful replies alike.
 */
package unnamed

import com.google.gson.JsonObject

class PhoneCheckCallback(private val callback: (status: Int,errMsg : String)->Unit) :ApiObserver<JsonObject>(){
    override fun onFailure(code: Int, msg: String?, obj: JsonObject?) {
        callback(code,msg ?: "请求失败")
    }

    override fun onSuccess(obj: JsonObject?) {
        // A missing body or missing code field reports status 0.
        val code = obj?.getStringOrNull("code")?.toInt() ?: 0
        val text = obj?.getStringOrNull("text") ?: "获取失败"
        callback(code,text)
    }

}
