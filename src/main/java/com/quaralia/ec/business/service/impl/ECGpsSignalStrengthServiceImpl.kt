/*
 * Reports GPS signal quality and position to a callback as JSON with GPSStrength, longitude and
 * latitude. requestGpsSignalStrength registers one GPS listener that reports on each update, and
 * it also reports the last known fix at once. When there is no location service or no cached fix,
 * it reports zeros instead. notifyLocation turns the fix's accuracy into a strength of 2, 1 or 0,
 * and stopGpsSignalStrength unregisters the listener.
 */
package com.quaralia.ec.business.service.impl

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.quaralia.ec.business.service.provider.IECGpsSignalStrengthServiceProvider
import com.google.gson.JsonObject
import unnamed.AppContext
import androidx.annotation.Keep

@Keep
open class ECGpsSignalStrengthServiceImpl : IECGpsSignalStrengthServiceProvider {
  /**
   * Assigned only after a location service is found; stopGpsSignalStrength reads it only when a
   * listener exists, and a listener exists only after this has been set.
   */
  lateinit var lm: LocationManager

  var locationListener: LocationListener? = null

  @SuppressLint("MissingPermission")
  override fun requestGpsSignalStrength(
    jsonObject: JsonObject?,
    callback: Function1<JsonObject, Unit>?,
  ) {
    val lm = AppContext.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    if (null == lm) {
      callback?.invoke(JsonObject().apply {
        addProperty("GPSStrength", 0)
        addProperty("longitude", 0)
        addProperty("latitude", 0)
      })
      return
    }
    this.lm = lm
    // Dropping the previous listener keeps at most one registration active; the earlier request's
    // callback stops receiving updates.
    locationListener?.let { this.lm.removeUpdates(it) }
    locationListener = object : LocationListener {
      override fun onLocationChanged(location: Location) {
        notifyLocation(location, callback)
      }

      override fun onProviderDisabled(provider: String) {
      }

      override fun onProviderEnabled(provider: String) {
      }

      override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
      }
    }
    // Asks for updates every 2000 ms with no minimum distance; each one is passed to
    // notifyLocation with this request's callback.
    this.lm.requestLocationUpdates(
      LocationManager.GPS_PROVIDER,
      2000,
      0f,
      locationListener as LocationListener
    )
    // With no cached fix the zero result is sent, but the listener stays registered and will still
    // report later fixes.
    val location = this.lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    if (null == location) {
      callback?.invoke(JsonObject().apply {
        addProperty("GPSStrength", 0)
        addProperty("longitude", 0)
        addProperty("latitude", 0)
      })
      return
    }
    notifyLocation(location, callback)
  }

  fun notifyLocation(location: Location, callback: Function1<JsonObject, Unit>?) {
    // 为JsonObject对象添加属性
    val jsonObject = JsonObject().apply {
      addProperty("longitude", location.longitude)
      addProperty("latitude", location.latitude)
      // Accuracy is in metres. For example, 50 gives 2, 150 gives 1 and 300 gives 0; exactly 70
      // matches the first range and gives 2.
      when (location.accuracy) {
        in 0f..70f -> addProperty("GPSStrength", 2)
        in 70f..200f -> addProperty("GPSStrength", 1)
        else -> addProperty("GPSStrength", 0)
      }
    }
    callback?.invoke(jsonObject)
  }

  /**
   * Does nothing when no listener is active, and clears the listener so a second call is a no-op.
   */
  override fun stopGpsSignalStrength() {
    locationListener?.let {
      this.lm.removeUpdates(it)
      this.locationListener = null
    }
  }
}
