/*
 * CallbackObserver calls exactly one of these, on the main thread.
 */
package com.eldero.android.utils.http.callback

/** Result of a JS-SDK request. */
interface RequestCallBack<T> {
    fun onSuccess(t: T)
    fun onFail(errorCode: Int, msg: String?)
}
