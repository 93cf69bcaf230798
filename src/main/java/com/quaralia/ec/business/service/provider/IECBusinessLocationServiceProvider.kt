/*
 * Contract for a continuous location source, plus default aliases that forward the applet-facing
 * names to the required members.
 */
package com.quaralia.ec.business.service.provider

import com.google.gson.JsonObject
import unnamed.IBaseServiceProvider
import unnamed.LocationBuffer

/**
 * The source of continuous locations for the applets' startLocationUpdate: [init] starts it,
 * every point goes to the listener set by [monitorGpsStatus], [close] stops it.
 */
interface IECBusinessLocationServiceProvider : IBaseServiceProvider {
    fun monitorGpsStatus(monitor: ((LocationBuffer.LocationPoint) -> Unit)?)
    fun init(params: JsonObject?)
    val isRunning: Boolean
    fun close()

    fun startLocationUpdate(params: JsonObject?) = init(params)
    fun isLocationUpdating(): Boolean = isRunning
    fun stopLocationUpdate() = close()
    /**
     * A listener that takes nullable points fits the non-null parameter, because function types
     * accept their parameters contravariantly.
     */
    fun setLocationListener(listener: (LocationBuffer.LocationPoint?) -> Unit) = monitorGpsStatus(listener)
}
