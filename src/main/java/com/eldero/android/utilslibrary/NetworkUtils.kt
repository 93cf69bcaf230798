/*
 * Reads the active network's capabilities. isConnected reports whether the network offers
 * internet. getNetworkType names its transport and, for cellular, its generation according to
 * TelephonyManager.
 */
package com.eldero.android.utilslibrary

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/** Network state of the device. */
object NetworkUtils {
    /**
     * Looked up again on each call, always from UtilsInit's application.
     */
    private fun cm() = UtilsInit.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @JvmStatic
    fun isConnected(): Boolean {
        // No active network means no capabilities, hence false.
        val caps = cm().getNetworkCapabilities(cm().activeNetwork) ?: return false
        // Checks only the INTERNET capability, not whether access was validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" (other cellular), "ethernet", or "none" when offline. */
    @JvmStatic
    @Suppress("DEPRECATION", "MissingPermission")
    fun getNetworkType(): String {
        val caps = cm().getNetworkCapabilities(cm().activeNetwork) ?: return "none"
        // Wi-Fi is tested first, so a network with several transports is reported by the first
        // match. Transports not listed here, such as Bluetooth, give "none".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                // Reading networkType can require READ_PHONE_STATE. When that is denied, the type
                // counts as unknown and the answer is "mobile".
                val type = try {
                    (UtilsInit.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkType
                } catch (e: SecurityException) {
                    TelephonyManager.NETWORK_TYPE_UNKNOWN
                }
                when (type) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2g"
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3g"
                    // IWLAN (calls over Wi-Fi) is counted as 4g.
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
                    TelephonyManager.NETWORK_TYPE_NR -> "5g"
                    else -> "mobile"
                }
            }
            else -> "none"
        }
    }
}
