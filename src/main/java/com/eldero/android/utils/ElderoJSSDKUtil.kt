/*
 * Reads and writes one preferences entry that holds the user JSON. TransmittingUserInfo writes it,
 * LoginOut removes it and getLoginName reads it. jsontojsonarray is a separate JSON helper.
 */
package com.eldero.android.utils

import com.eldero.android.utilslibrary.SPUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The signed-in user as the JS-SDK knows it: the host app hands it over as JSON (with "token"),
 * kept under "userinfo" in the "user_info" preferences, which the plugins read.
 */
object ElderoJSSDKUtil {
    private fun store() = SPUtils.init("user_info")

    /** Keeps the user JSON with its user type (1 person, 2 legal person). */
    @JvmStatic
    fun TransmittingUserInfo(userInfo: String?, userType: Int) {
        // Null or malformed JSON returns without storing anything, so the previously stored user
        // stays.
        val json = try { JSONObject(userInfo.orEmpty()) } catch (e: JSONException) { return }
        // Overwrites any "userType" already present in the JSON.
        json.put("userType", userType)
        store().put("userinfo", json.toString())
    }

    /** Forgets the user, and the legal-person session of the SDK. */
    @JvmStatic
    fun LoginOut() {
        store().remove("userinfo")
        SPUtils.init("jssdk_sp").remove("ntbtUserInfo")
    }

    /** Login name of the user ("" when nobody is signed in). */
    @JvmStatic
    fun getLoginName(): String {
        // With no stored user, getString gives "", which JSONObject rejects, so the answer is "".
        val info = try { JSONObject(store().getString("userinfo")) } catch (e: JSONException) { return "" }
        // The first key present wins: "loginname", then "loginName", then "name".
        return info.optString("loginname", info.optString("loginName", info.optString("name", "")))
    }

    /** The JSON array in [json]; text that is not an array becomes its only element (none when empty). */
    @JvmStatic
    fun jsontojsonarray(json: String?): JSONArray = try {
        JSONArray(json.orEmpty())
    } catch (e: JSONException) {
        // "[1,2]" gives two elements, "abc" gives ["abc"], and null or "" gives an empty array.
        JSONArray().apply { if (!json.isNullOrEmpty()) put(json) }
    }
}
