package unnamed

import com.quaralia.base.mvvm.event.SingleLiveData
import com.google.gson.JsonObject
import androidx.lifecycle.LifecycleOwner

/**
 *@desc 接口请求处理器
 */
interface ServiceRequestHandler {

    /**
     * Each operation takes a lifecycle owner and request parameters and passes a JsonObject result
     * to mCallback.
     */
    fun submit(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject,
        mCallback: (JsonObject) -> Unit
    )

    fun requestWithCache(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject,
        mCallback: (JsonObject) -> Unit
    )

    fun request(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject,
        mCallback: (JsonObject) -> Unit
    )

    /**
     * Gives a StartStopState stream separate from the per-call callbacks.
     */
    fun getResultLiveData(): SingleLiveData<StartStopState>

    fun upload(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject,
        mCallback: (JsonObject) -> Unit
    )

    fun download(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject,
        mCallback: (JsonObject) -> Unit
    )

}
