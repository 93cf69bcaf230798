/*
 * Logs at verbose and debug level; a null message is logged as "null".
 */
package com.eldero.android.utilslibrary

import android.util.Log

/** Logcat output of the JS-SDK under the tag "JSSDK". */
object JLog {
    private const val TAG = "JSSDK"
    @JvmStatic fun v(msg: String?) { Log.v(TAG, msg.toString()) }
    @JvmStatic fun d(msg: String?) { Log.d(TAG, msg.toString()) }
}
