/*
 * Gives a device identifier, which is the IMEI when readable and the ANDROID_ID otherwise, and the
 * SIM operator code. Both are read through UtilsInit's application.
 */
package com.eldero.android.utilslibrary

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/** Phone identity of the device. */
object PhoneUtils {
    private fun tm() = UtilsInit.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    /**
     * The IMEI where the app may read it (READ_PHONE_STATE, below Android 10); otherwise the
     * ANDROID_ID, which identifies the device to this app.
     */
    @JvmStatic
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getPhoneIMEI(): String {
        // Any exception, including a missing permission, becomes null, so the ANDROID_ID is used.
        val imei = try { tm().deviceId } catch (e: Exception) { null }
        // The result is "" if the system returns no ANDROID_ID.
        return imei ?: Settings.Secure.getString(UtilsInit.getApp().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }

    /** MCC+MNC of the SIM's operator ("" without a SIM). */
    @JvmStatic
    fun getSimOperatorCode(): String = tm().simOperator.orEmpty()
}
