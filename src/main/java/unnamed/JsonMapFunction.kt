/*
 * Applied with compose on a stream of replies. Each item either passes through as it is or is
 * rebuilt around the converted payload.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Converts the payload ("custom") of successful replies with [apply]; replies with an error
 * status pass through unchanged, so the observer still gets their code, text and data.
 */
abstract class JsonMapFunction<I, O> : ObservableTransformer<BaseData<I>, BaseData<O>> {

    @Throws(Exception::class)
    abstract fun apply(custom: I): O

    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Observable<BaseData<I>>): ObservableSource<BaseData<O>> = upstream.map { data ->
        if (!data.isSuccess) {
            // The cast only relabels the reply; its custom is not converted.
            data as BaseData<O>
        } else {
            // Only status and the converted payload are set on the new reply. An exception from
            // apply ends the stream through onError.
            BaseData<O>().also {
                it.status = data.status
                it.custom = apply(data.custom)
            }
        }
    }
}
