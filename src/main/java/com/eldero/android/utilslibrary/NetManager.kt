/*
 * Walks the device's network interfaces in the order the system lists them. It returns the first
 * IPv4 address of an interface that is up and not loopback. Any exception gives "".
 */
package com.eldero.android.utilslibrary

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/** Addresses of this device. */
object NetManager {
    /** The device's IPv4 address on its active network ("" when offline). */
    @JvmStatic
    fun getIpAddress(context: Context?): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress.orEmpty()
    } catch (e: Exception) {
        ""
    }
}
