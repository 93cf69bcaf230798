/*
 * Each operation takes the page's lifecycle owner, its JSON parameters and an optional callback
 * that receives a JSON result; params and callback may both be null. resultLiveData hands
 * StartStopState values to its observers.
 */
package unnamed

import com.quaralia.base.mvvm.event.SingleLiveData
import com.google.gson.JsonObject
import androidx.lifecycle.LifecycleOwner

/**
 * Location for the JS APIs (see [GpsLocationProvider]): [upload] gets the current position,
 * [download] starts and [request] stops continuous updates, [submit] / [requestWithCache]
 * subscribe and unsubscribe a page's onLocationChange. [resultLiveData] tells whether updates run.
 */
interface LocationDelegator {

    fun submit(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)

    fun requestWithCache(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)

    fun request(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)

    val resultLiveData: SingleLiveData<StartStopState>

    fun upload(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)

    fun download(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?)
}
