/*
 * Single shared map from integer ids to Weex JS callbacks.
 */
package unnamed

import com.taobao.weex.bridge.JSCallback

/**
 * 通用回调中心
 */
object JsCallbackRegistry {
    @JvmStatic
    val callbacks = HashMap<Int, JSCallback>()
}
