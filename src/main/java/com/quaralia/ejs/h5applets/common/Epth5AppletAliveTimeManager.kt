/*
 * Closes light applets that have been left idle too long. Each applet is keyed by its app id plus
 * its debug flag and stamped with the monotonic clock whenever it is used. When the whole process
 * goes to the background, entries idle past the keep interval from their plugin JSON are closed
 * and removed, except the applet shown in the current activity.
 */
package com.quaralia.ejs.h5applets.common

import android.app.Activity
import android.os.SystemClock
import com.quaralia.core.util.EpointAppManager
import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.ejs.epth5.bean.PluginJsonBean
import unnamed.AppletPage
import androidx.annotation.Keep
import unnamed.PluginJsonLoader
import unnamed.TopActivityHolder
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * KeepInterval 生命周期管理器
 *
 * 在 App 退到后台时检测各个轻应用的 KeepInterval，
 * 超过 KeepInterval 未被访问的轻应用自动执行 TopActivityHolder.closeApplet(appId)。
 */
@Keep
object Epth5AppletAliveTimeManager {

    /**
     * Maps each key to its last-use time in elapsedRealtime milliseconds, which keep counting
     * during sleep and ignore wall-clock changes.
     */
    private val lastActiveTimes = hashMapOf<String, Long>()

    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            val it = lastActiveTimes.iterator()
            while (it.hasNext()) {
                val (key, lastActiveTime) = it.next()
                val currentActivity: Activity? = EpointAppManager.getInstance().getCurrentActivity()
                // The applet in the foreground keeps its entry even if it is stale, so it is
                // checked again on the next background event.
                if (currentActivity is AppletPage && getAppId(key) == currentActivity.getAppletId()) {
                    // 正在前台的应用不管
                    continue
                } else if (isExpired(key, lastActiveTime)) {
                    it.remove()
                }
            }
        }
    }

    init {
        // 监听应用生命周期
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * 记录/刷新最后使用时间
     */
    @JvmStatic
    fun markAlive(epth5UriBean: Epth5UriBean) {
        val key = buildKey(epth5UriBean)
        // 先检查当前应用是否已过期
        isExpired(key)
        lastActiveTimes[key] = elapsedRealtime()
    }

    @JvmStatic
    fun isExpired(key: String, lastActiveTime: Long? = lastActiveTimes[key]): Boolean {
        if (lastActiveTime == null) return false

        // The interval in seconds is scaled to milliseconds. With the default 3600 and a stamp
        // 3,700,000 ms old, 3,700,000 > 3,600,000, so the applet is closed.
        val interval =
            (elapsedRealtime() - lastActiveTime) > (getKeepInterval(key) * 1000)
        if (interval) {
            TopActivityHolder.closeApplet(getAppId(key))
            return true
        }
        return false
    }

    @JvmStatic
    fun buildKey(epth5UriBean: Epth5UriBean) = epth5UriBean.appid + "&" + epth5UriBean.isDebug

    fun getAppId(key: String) = key.split("&")[0]

    fun parseDebugFlag(key: String): Boolean? {
        val arr = key.split("&")
        if (arr.size > 1) {
            return if (arr[1] == "true") true else if (arr[1] == "false") false else null
        }
        return null
    }

    /**
     * 读取 KeepInterval（秒）。默认 3600 秒 = 1 小时
     */
    fun getKeepInterval(key: String): Long {
        val json: PluginJsonBean? = PluginJsonLoader(getAppId(key), parseDebugFlag(key) ?: false).load()
        return json?.keepInterval ?: 3600L
    }

    fun elapsedRealtime() = SystemClock.elapsedRealtime()
}
