/*
 * Buffers location points per loginId_appId key and feeds them to per-key polling callbacks. Once
 * LocationForwarder is set as the provider's listener, each point goes to every registered
 * Listener, which appends it to its own key's buffer. A one-second interval task per key pops the
 * oldest point and dispatches it when it has coordinates. onLocationUpdate starts the provider and
 * hooks the forwarder, requestLocation registers a listener and starts polling, and stopLocation
 * or clearLocation tear a key down; the provider stops once no buffer is marked started.
 */
package unnamed

import android.annotation.SuppressLint
import com.quaralia.ec.business.service.provider.IECBusinessLocationServiceProvider
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

object LocationCache {
    /**
     * May be null; public calls then return early or report failure.
     */
    private val locationProvider = ServiceLocator.get(IECBusinessLocationServiceProvider::class.java)

    private var timerSubscription: Disposable? = null

    private val locationBuffers: MutableMap<String, LocationBuffer> = HashMap(5)

    /**
     * Per-key poll subscription plus its callback, kept so a poll can be restarted with the same
     * callback.
     */
    private val taskMap: MutableMap<String, TaskEntry> = HashMap()

    /**
     * Guarded by synchronizing on itself; when it is empty, disposeTimerIfUnused disposes the
     * listener-hook subscription.
     */
    private val listenerMap: MutableMap<String, Listener> = HashMap()

    fun onLocationUpdate(loginId: String, appId: String, jsonObject: JsonObject?) {
        val provider = locationProvider ?: return

        // The provider is asked to start on every call, but the hook and the task restart below
        // run only when a key's buffer is first marked started.
        provider.startLocationUpdate(jsonObject)
        val key = "${loginId}_${appId}"
        val buffer = locationBuffers.getOrPut(key) { LocationBuffer() }

        if (!buffer.started) {
            buffer.started = true
            restartTimer()
            // A poll made earlier by requestLocation for this key is disposed and replaced with a
            // fresh one using the same callback, and a listener is put for the key.
            val taskEntry = taskMap[key]
            if (taskEntry != null) {
                taskEntry.subscription?.dispose()
                startTimedTask(loginId, appId, 1, taskEntry.callback)
                synchronized(listenerMap) {
                    listenerMap[key] = Listener().apply {
                        this.appId = appId
                        this.loginId = loginId
                    }
                }
            }
        }
    }

    fun requestLocation(
        loginId: String,
        appId: String,
        onReceive: ((JsonObject) -> Unit)?,
        callback: ResponseCallback<String>,
    ) {
        if (locationProvider == null) {
            callback.onFailure(-1, "未提供正确的 locationProvider", null)
            return
        }

        val key = "${loginId}_${appId}"
        val buffer = locationBuffers.getOrPut(key) { LocationBuffer() }

        // A provider that is already running counts as started for this key, which hasLocation
        // reads.
        if (locationProvider.isLocationUpdating()) {
            buffer.started = true
        }

        synchronized(listenerMap) {
            if (!listenerMap.containsKey(key)) {
                listenerMap[key] = Listener().apply {
                    this.appId = appId
                    this.loginId = loginId
                }
            }
        }

        // Success is reported at once with an empty string; points reach onReceive later through
        // the poll.
        callback.onResponse("")

        // Only an existing task for the key returns here, so repeated requests do not stack polls;
        // otherwise a poll starts whether or not the buffer has started.
        if (!hasLocation(loginId, appId) || taskMap.containsKey(key)) {
            if (taskMap.containsKey(key)) {
                return
            }
        }

        startTimedTask(loginId, appId, 1, onReceive)
    }

    /**
     * Drops the key's buffer, task and listener without stopping the provider or disposing the
     * hook subscription.
     */
    fun clearLocation(loginId: String, appId: String) {
        val key = "$loginId" + "_" + "$appId"

        locationBuffers.remove(key)
        taskMap[key]?.let { taskEntry ->
            if (!taskEntry.subscription!!.isDisposed()) {
                taskEntry.subscription!!.dispose()
            }
        }
        taskMap.remove(key)
        listenerMap.remove(key)
    }

    private fun stopProviderIfIdle() {
        val hasStarted = locationBuffers.any { it.value.started }
        if (!hasStarted) {
            locationProvider?.stopLocationUpdate()
        }
    }

    @SuppressLint("CheckResult")
    private fun startTimedTask(
        loginId: String,
        appId: String,
        interval: Long,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // Emits 0, 1, 2 and so on with no initial delay on the io scheduler, and each tick pops
        // the buffer. The new entry overwrites any older one for the key without disposing it.
        val subscription = Observable.interval(0L, interval, TimeUnit.SECONDS)
            .map { queryLocation(loginId, appId, it) }
            .subscribeOn(Schedulers.io())
            .subscribe { location ->
                dispatchLocation(callback, location)
            }

        taskMap["$loginId" +
                "_" +
                "$appId"] = TaskEntry().apply {
            this.subscription = subscription
            this.callback = callback
        }
    }

    private fun queryLocation(loginId: String, appId: String, tick: Long) = popLocation(loginId, appId)

    /**
     * With buffer [p1, p2, p3] this returns p1 and leaves [p2, p3]; with [p3] it returns p3 and
     * keeps it; an empty or missing buffer yields an empty JsonObject.
     */
    private fun popLocation(loginId: String, appId: String): JsonObject {
        val key = "$loginId" + "_" + "$appId"
        // the last remaining location is kept so later polls still return it
        var location = locationBuffers[key]?.let { buffer ->
            if (buffer.locations.isEmpty()) {
                null
            } else if (buffer.locations.size == 1) {
                buffer.locations[0]
            } else {
                buffer.locations.removeAt(0)
            }
        }

        return JsonObject().apply {
            location?.let {
                addProperty("longitude", it.longitude)
                addProperty("latitude", it.latitude)
            }
        }
    }

    private fun dispatchLocation(callback: ((JsonObject) -> Unit)?, location: JsonObject) {
        handleLocationResult(location, callback);
    }

    private fun handleLocationResult(data: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Only objects with non-empty latitude and longitude and a non-null callback are
        // dispatched, so empty polls produce no callback.
        data?.let {
            if (!it.get("latitude")?.asString.isNullOrEmpty()
                && !it.get("longitude")?.asString.isNullOrEmpty()
                && callback != null
            ) {
                CallbackDispatcher.dispatch(callback, it)
            }
        }
    }

    private fun restartTimer() {
        synchronized(listenerMap) {
            timerSubscription?.takeIf { !it.isDisposed() }?.dispose()

            // Observable.just emits once, so each call sets LocationForwarder on the provider one
            // time, off the calling thread.
            timerSubscription = Observable.just(1)
                .subscribeOn(Schedulers.io())
                .subscribe { tick ->
                    onTimerTick(tick)
                }
        }
    }

    private fun onTimerTick(tick: Int) {
        locationProvider?.setLocationListener(LocationForwarder)
    }

    private fun disposeTimerIfUnused() {
        synchronized(listenerMap) {
            if (listenerMap.isEmpty()) {
                timerSubscription?.takeIf { !it.isDisposed() }?.let {
                    it.dispose()
                    timerSubscription = null
                }
            }
        }
    }

    private fun cacheLocation(
        loginId: String,
        appId: String,
        location: LocationBuffer.LocationPoint,
    ) {
        val key = "$loginId" + "_" + "$appId"

        // at most five buffers are kept; when full the first key is dropped and the call retried
        if (locationBuffers.size == 5) {
            val iterator = locationBuffers.keys.iterator()

            if (iterator.hasNext()) {
                val firstKey = iterator.next()
                locationBuffers.remove(firstKey)
            }

            cacheLocation(loginId, appId, location)
        } else {
            // A key without a buffer stores nothing.
            val locations = locationBuffers[key]?.locations ?: return

            if (locations.size == 0) {
                locations.add(location)
            } else {
                val lastLocation = locations[locations.size - 1]

                // Consecutive duplicates are skipped: after (1.0, 2.0), a second (1.0, 2.0) is
                // dropped but (1.0, 2.5) is appended.
                if (lastLocation.longitude != location.longitude ||
                    lastLocation.latitude != location.latitude
                ) {
                    locations.add(location)
                }

            }
        }
    }

    private fun hasLocation(loginId: String, appId: String): Boolean {
        val key = "${loginId}_${appId}"

        return if (!locationBuffers.containsKey(key)) {
            false
        } else {
            locationBuffers[loginId + "_" + appId]?.started ?: false
        }
    }

    private fun broadcastToListeners(location: LocationBuffer.LocationPoint?) {
        if (location == null) {
            return
        }

        synchronized(listenerMap) {
            // Each listener stores the same point into its own key's buffer, so one provider point
            // reaches every registered key.
            listenerMap.values.forEach { listener ->
                listener.onLocation(location)
            }
        }
    }

    fun stopLocation(loginId: String, appId: String) {
        if (locationProvider == null) {
            return
        }

        val key = "$loginId" + "_" + "$appId"

        // The task is disposed but its entry stays in taskMap, so a later requestLocation for this
        // key returns early until onLocationUpdate restarts the task or clearLocation removes it.
        if (taskMap.containsKey(key)) {
            taskMap[key]?.subscription?.let { task ->
                if (!task.isDisposed()) {
                    task.dispose()
                }
            }
        }

        synchronized(listenerMap) {
            if (listenerMap[key] != null) {
                listenerMap.remove(key)
            }
        }

        disposeTimerIfUnused()

        // A missing buffer only logs an error; the provider idle check still runs.
        if (locationBuffers.containsKey(key)) {
            locationBuffers[key]!!.started = false
            locationBuffers.remove(key)
        } else {
            Timber.tag(EcLogTag.logTag()).e(
                JsonConverter.format("请先执行 startLocationUpdate 方法")
            )
        }

        stopProviderIfIdle()
    }

    class Listener {
        var loginId: String = ""
        var appId: String = ""

        fun onLocation(infoBean: LocationBuffer.LocationPoint) {
            cacheLocation(loginId, appId, infoBean)
        }
    }

    /**
     * Handed to the provider as its listener; null points are ignored.
     */
    object LocationForwarder : (LocationBuffer.LocationPoint?) -> Unit {
        override fun invoke(infoBean: LocationBuffer.LocationPoint?) {
            broadcastToListeners(infoBean)
        }
    }

    class TaskEntry {
        var subscription: Disposable? = null

        var callback: ((JsonObject) -> Unit)? = null
    }
}
