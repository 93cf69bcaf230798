/*
 * Collects query parameters with upParams and sends them in one GET on execute; the callback
 * receives the body text.
 */
package com.eldero.android.utils.http.request

import com.eldero.android.utils.http.callback.RequestCallBack
import com.eldero.android.utils.http.common.RxSchedulers
import com.eldero.android.utils.http.observer.CallbackObserver

/** GET with query parameters; the answer is the response text. */
class GetRequest(url: String) : BaseRequest() {
    private val params = HashMap<String, Any>()

    init { this.url = url }

    /**
     * Null keys and null values are skipped. A repeated key keeps its last value.
     */
    fun upParams(key: String?, value: Any?): GetRequest = apply { if (key != null && value != null) params[key] = value }

    fun execute(callback: RequestCallBack<String>?) {
        create(ApiService::class.java).get(url, params).compose(RxSchedulers.applySchedulers()).subscribe(CallbackObserver(callback))
    }
}
