/*
 * Shared by every request. Work upstream, including the network call and any flatMap step, runs on
 * the IO pool, and the observer's callbacks run on the Android main thread.
 */
package com.eldero.android.utils.http.common

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Requests run on the IO threads and report on the main thread. */
object RxSchedulers {
    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
