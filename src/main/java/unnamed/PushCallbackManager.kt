/*
 * Keeps a single nullable callback in a process-wide object; setting a new one replaces the
 * earlier one, so only the latest registration can receive an answer.
 */
package unnamed

import com.quaralia.push.bean.PushResultBean

/**
 * Holds the result callback of the push registration in progress. Vendor SDKs and the MQTT service
 * answer a registration later, in a receiver or a service, which finds the callback here, invokes
 * it once and clears it.
 */
object PushCallbackManager {
    /**
     * Returns the object itself, for callers that expect a singleton accessor.
     */
    val instance: PushCallbackManager get() = this

    @JvmField
    var callback: ((PushResultBean) -> Unit)? = null

    fun setCallback(callback: ((PushResultBean) -> Unit)?) {
        this.callback = callback
    }
}

/** The same holder under the names the vendor modules use. */
typealias PushResultHolder = PushCallbackManager
typealias PushCallbackHolder = PushCallbackManager
typealias MeizuCallbackHolder = PushCallbackManager
