/*
 * Delivers a location point to one registered callback once per second, on the timer's background
 * thread. Callers set the callback with monitorGpsStatus, start ticking with init and stop with
 * close. The callback can be set before or after init, because each tick reads the field anew.
 */
package com.quaralia.ec.business.service.impl

import com.quaralia.ec.business.service.provider.IECBusinessLocationServiceProvider
import com.google.gson.JsonObject
import java.util.Timer
import java.util.TimerTask
import androidx.annotation.Keep
import unnamed.LocationBuffer

@Keep
class ECBusinessLocationProviderImpl : IECBusinessLocationServiceProvider {
  /**
   * 运行状态
   */
  private var running = false

  /**
   * 定时器
   */
  private var timer: Timer? = null

  /**
   * 回调
   */
  private var callback: Function1<LocationBuffer.LocationPoint, Unit>? = null

  private var locationData = LocationBuffer.LocationPoint()

  override fun monitorGpsStatus(monitor: Function1<LocationBuffer.LocationPoint, Unit>?) {
    this.callback = monitor
  }

  override fun init(params: JsonObject?) {
    running = true
    // Repeated init calls keep a single timer; close clears it so that a later init starts a fresh
    // one.
    if (timer == null) {
      timer = Timer()
      timer?.schedule(object: TimerTask() {
        override fun run() {
          // Each tick replaces the stored point with a newly constructed one before handing it
          // out.
          locationData = LocationBuffer.LocationPoint()
          // 回调返回数据
          callback?.invoke(locationData)
        }
      }, 0, 1000)
    }
  }

  override val isRunning: Boolean
    get() = running

  override fun close() {
    running = false
    timer?.cancel()
    timer = null
  }
}
