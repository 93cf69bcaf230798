package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import kotlin.math.sqrt

/**
 * Shake detection with the accelerometer for page scripts: while started, an acceleration above
 * 1.5 g tells the listener, at most once a second.
 */
object ShakeManager : SensorEventListener {
    private var context: Context? = null
    private var listener: ShakeListener? = null
    private var callback: ShakeCallback? = null
    private var lastShake = 0L
    private var running = false

    @JvmStatic fun getInstance(): ShakeManager = this

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun setListener(listener: ShakeListener?) { this.listener = listener }
    fun setListener(callback: ShakeCallback?) { this.callback = callback }

    fun start() {
        if (running) return
        val manager = sensorManager() ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        running = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        if (running) sensorManager()?.unregisterListener(this)
        running = false
    }

    /** Stops and forgets the listeners. */
    fun reset() {
        stop()
        listener = null
        callback = null
    }

    private fun sensorManager() = (context ?: AppContext.get()).getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        val g = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        val now = SystemClock.elapsedRealtime()
        if (g > 1.5f && now - lastShake > 1000) {
            lastShake = now
            listener?.onShake()
            callback?.onHearShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
