/*
 * Observer used by every request: the single value goes to onSuccess and any error goes to onFail.
 * With a null callback, both are dropped.
 */
package com.eldero.android.utils.http.observer

import com.eldero.android.utils.http.callback.RequestCallBack
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/** Hands a request's result to a [RequestCallBack]: HTTP errors with their status, others with -1. */
class CallbackObserver<T : Any>(private val callback: RequestCallBack<T>?) : Observer<T> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: T) { callback?.onSuccess(t) }
    override fun onError(e: Throwable) {
        // A Retrofit HttpException yields its status, such as 404. Timeouts, connection errors and
        // exceptions thrown while processing the body give -1. A null message falls back to a
        // fixed text.
        callback?.onFail(if (e is HttpException) e.code() else -1, e.message ?: "请求失败")
    }
    override fun onComplete() {}
}
