/*
 * Gathers form fields from both upForms overloads into one map and posts them URL-encoded on
 * execute; the response text reaches the callback.
 */
package com.eldero.android.utils.http.request

import com.eldero.android.utils.http.callback.RequestCallBack
import com.eldero.android.utils.http.common.RxSchedulers
import com.eldero.android.utils.http.observer.CallbackObserver

/** Form POST; the answer is the response text. */
class PostRequest(url: String) : BaseRequest() {
    private val forms = HashMap<String, Any>()

    init { this.url = url }

    /**
     * Null values are skipped. A key added again replaces its earlier value, whichever overload
     * added it.
     */
    fun upForms(params: Map<String, Any?>?): PostRequest = apply { params?.forEach { (k, v) -> if (v != null) forms[k] = v } }
    fun upForms(key: String?, value: Any?): PostRequest = apply { if (key != null && value != null) forms[key] = value }

    fun execute(callback: RequestCallBack<String>?) {
        create(ApiService::class.java).postForm(url, forms).compose(RxSchedulers.applySchedulers()).subscribe(CallbackObserver(callback))
    }
}
