/*
 * Implemented by whoever opens the legal-person login page, to receive its outcome.
 */
package com.eldero.android.user

import org.json.JSONObject

/** Outcome of the legal-person login page: the user JSON (null when the login could not be completed) or a cancel. */
interface FrLoginCallback {
    fun loginSuccess(data: JSONObject?)
    fun loginCancel()
}
