/*
 * Wraps three business-server calls in one callback shape. Each request runs through
 * SchedulerProvider.io and ApiObserver. Answer then reports 200 with the result, or the failure
 * code with an empty object.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * Data of the NQT "mine" page on the NQT business server (BusinessApi): the user's application
 * counts, visit logging and whether the user is a bank user. Callbacks get 200 and the answer, or
 * the error code and an empty object.
 */
class MyModel {

    fun requestMyProjectNum(keyword: String, callback: (Int, JsonObject) -> Unit) =
        answer(BusinessApi.queryProjectCount(keyword), callback)

    /**
     * The callback ignores its arguments, so neither the result nor an error code is used.
     */
    fun insertVisitBehaviorLog(module: String) = answer(BusinessApi.recordVisit(module)) { _, _ -> }

    fun isBankUser(callback: (Int, JsonObject) -> Unit) = answer(BusinessApi.loadDefaults(), callback)

    private fun answer(call: Observable<BaseData<JsonObject>>?, callback: (Int, JsonObject) -> Unit) {
        // A null call reports -1 at once on the caller's thread, and no request is made.
        if (call == null) return callback(-1, JsonObject())
        call.compose(SchedulerProvider.io()).subscribe(object : ApiObserver<JsonObject>() {
            // A null result becomes an empty object, so callbacks never receive null.
            override fun onSuccess(data: JsonObject?) = callback(200, data ?: JsonObject())
            override fun onFailure(code: Int, message: String?, data: JsonObject?) = callback(code, JsonObject())
        })
    }
}
