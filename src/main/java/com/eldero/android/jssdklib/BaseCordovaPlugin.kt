/*
 * Cordova calls the three-argument execute for every JavaScript action. It stores that call's
 * callback in mCallbackContext and hands over to the subclass's two-argument execute, which
 * answers through the stored field.
 */
package com.eldero.android.jssdklib

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

/**
 * Plugin whose actions answer through [mCallbackContext], the callback of the latest call
 * (kept for results that arrive later: activity results, permission answers).
 */
abstract class BaseCordovaPlugin : CordovaPlugin() {
    /**
     * Every call replaces it, so a result that arrives later answers the most recent call. It is
     * null before the first call.
     */
    @JvmField protected var mCallbackContext: CallbackContext? = null

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        mCallbackContext = callbackContext
        return execute(action, args)
    }

    /** Runs [action]; false when the plugin has no such action. */
    @Throws(JSONException::class)
    abstract fun execute(action: String, args: JSONArray): Boolean
}
