/*
 * Picks which of five fixed alive-process activity classes should host a given appId, and starts
 * the alive service when a string resource enables it. resolveAliveProcess rebuilds its slot table
 * from the base intents of the app's current tasks. It returns a slot already showing the appId if
 * there is one, else the first idle slot in A to E order, else the slot with the smallest recorded
 * time after finishing that slot's task. updateAliveTime writes into the same table, but every
 * resolve call resets the table first.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.quaralia.ec.R
import com.quaralia.ec.process.ECAliveA
import com.quaralia.ec.process.ECAliveB
import com.quaralia.ec.process.ECAliveC
import com.quaralia.ec.process.ECAliveD
import com.quaralia.ec.process.ECAliveE
import com.quaralia.ec.process.ECAliveProcessService

public object AliveManager {
    /**
     * The key is a process class name; the value is the hosted appId (or the marker "hang" for an
     * idle slot) and a time. Insertion order decides which idle slot is found first and which key
     * wins a tie.
     */
    private val aliveProcessMap =
        LinkedHashMap<String, Pair<String?, Long>>().apply {
            put(ECAliveA::class.java.name, Pair("hang", 0L)) //默认顺序 A,B,C,D,E
            put(ECAliveB::class.java.name, Pair("hang", 0L))
            put(ECAliveC::class.java.name, Pair("hang", 0L))
            put(ECAliveD::class.java.name, Pair("hang", 0L))
            put(ECAliveE::class.java.name, Pair("hang", 0L))
        }

    public fun startIfEnabled() {
        val enableAlive = AppContext.context.getString(R.string.ec_alive_enable)
        // Any value other than exactly "1" leaves the service unstarted.
        if (enableAlive != "1") return
        startAliveService()
    }

    private fun startAliveService() {
        AppContext.context.startService(
            Intent(AppContext.context, ECAliveProcessService::class.java).apply {
                action = "com.quaralia.ec.process.aliveprocess"
            })
    }

    /**
     * The Triple holds the chosen class name, its Class from processClassFor, and true only when a
     * live task already carries this appId.
     */
    public fun resolveAliveProcess(appId: String): Triple<String?, Class<*>?, Boolean> {
        val activityManager =
            AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Every slot is reset to idle, so the table reflects only tasks found now, not earlier
        // updateAliveTime writes.
        aliveProcessMap.forEach {
            aliveProcessMap[it.key] = Pair("hang", 0L)
        }

        try {
            //匹配已经创建的进程
            activityManager.appTasks?.forEach {
                val baseIntent =
                    it?.taskInfo?.baseIntent
                val process =
                    baseIntent?.component?.className
                val getAppId = baseIntent?.getStringExtra("appId")
                val createTime = baseIntent?.getLongExtra("createTime", 0L)

                // Tasks without a component class name or a non-empty appId extra are skipped.
                if (process.isNullOrEmpty() || getAppId.isNullOrEmpty() || createTime == null) {
                    return@forEach
                }

                // Only intents whose component is one of the five classes fill a slot, using the
                // intent's appId and createTime extras.
                if (aliveProcessMap.containsKey(process)) {
                    aliveProcessMap[process] = Pair(getAppId, createTime)
                    val v = aliveProcessMap[process]
                    if (v?.first == appId) {
                        return Triple(process, processClassFor(process), true)
                    }
                }
            }
        } catch (e: Exception) {
        }

        var firstClass: String? = null
        var idleUse: Pair<String?, Long>? = null
        // One pass in key order records the first idle slot and the slot with the smallest time,
        // keeping the earlier key on ties. For times A=500, B=200, C=300, D=400, E=600 with no
        // idle slot, B is chosen.
        aliveProcessMap.entries.forEach {
            if (it.value.first == "hang" && firstClass == null) {
                firstClass = it.key
            }

            if (it.value.first == appId) {
                val processClass = processClassFor(it.key)
                return Triple(it.key, processClass, false)
            }
            if (idleUse != null) {
                if (it.value.second < idleUse!!.second) {
                    idleUse = Pair(it.key, it.value.second)
                }
            } else {
                idleUse = Pair(it.key, it.value.second)
            }
        }

        // A free slot wins over reusing an occupied one, so no task is finished while a slot is
        // idle.
        if (!firstClass.isNullOrEmpty()) {
            return Triple(firstClass, processClassFor(firstClass), false)
        }

        val processClass = idleUse?.first ?: aliveProcessMap.keys.first()

        //先移除现在展示的进程，给新的进程分配
        activityManager.appTasks?.forEach {
            val className = it?.taskInfo?.baseIntent?.component?.className
            // The same class is returned whether or not a matching task is found; only the task
            // removal differs.
            if (className == processClass) {
                it.finishAndRemoveTask()
                return Triple(processClass, processClassFor(processClass), false)
            }
        }

        return Triple(processClass, processClassFor(processClass), false)
    }

    /**
     * Unknown or null names give null.
     */
    private fun processClassFor(process: String?): Class<*>? {
        return when (process) {
            ECAliveA::class.java.name -> ECAliveA::class.java
            ECAliveB::class.java.name -> ECAliveB::class.java
            ECAliveC::class.java.name -> ECAliveC::class.java
            ECAliveD::class.java.name -> ECAliveD::class.java
            ECAliveE::class.java.name -> ECAliveE::class.java
            else -> null
        }
    }

    /**
     * 记录进程对应的 appId 和更新时间
     */
    public fun updateAliveTime(processName: String, appId: String) {
        // Names outside the five keys are ignored.
        if (aliveProcessMap.containsKey(processName)) {
            aliveProcessMap[processName] = Pair(appId, System.currentTimeMillis())
        }
    }
}
