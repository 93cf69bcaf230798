/*
 * Contract for starting and stopping GPS signal reports. observeStrength and stopObserving are
 * default aliases that forward to the two required methods, passing along the same request object
 * and callback.
 */
package com.quaralia.ec.business.service.provider

import com.google.gson.JsonObject
import unnamed.IBaseServiceProvider

/**
 * Reports the GPS signal while an applet page shows it: the callback gets
 * {"GPSStrength": 0 (none) | 1 (weak) | 2 (strong), "longitude", "latitude"} on every fix.
 */
interface IECGpsSignalStrengthServiceProvider : IBaseServiceProvider {
    fun requestGpsSignalStrength(jsonObject: JsonObject?, callback: ((JsonObject) -> Unit)?)
    fun stopGpsSignalStrength()

    fun observeStrength(jsonObject: JsonObject?, callback: ((JsonObject) -> Unit)?) =
        requestGpsSignalStrength(jsonObject, callback)

    fun stopObserving() = stopGpsSignalStrength()
}
