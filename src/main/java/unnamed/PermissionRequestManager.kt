/*
 * Runs permission requests one at a time through a headless holder fragment that is found or added
 * by tag. enqueueRequest appends a task and, if no request is in progress, starts requestNext.
 * requestNext passes the head task to startRequest, which stores that task's callback as the
 * shared pending callback and asks the fragment to check and request the permissions. When the
 * callback fires, the task is removed, the caller gets the result and the next task starts.
 */
package unnamed

import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentManager

object PermissionRequestManager {
    private var pendingCallback: Function1<Boolean, Unit>? = null
    private val requestQueue = mutableListOf<Pair<Array<String>, Function1<Boolean, Unit>>>()
    /**
     * True from the first enqueue until requestNext finds the queue empty; while it is set, new
     * tasks only join the queue.
     */
    private var requesting = false

    fun getHolderFragment(fragmentManager: FragmentManager): PermissionRequestFragment? =
        fragmentManager.findFragmentByTag("WplPermissionHolderFragment") as PermissionRequestFragment?

    fun getOrCreateHolderFragment(fragmentManager: FragmentManager): PermissionRequestFragment {
        return getHolderFragment(fragmentManager) ?: run {
            val fragment = PermissionRequestFragment()
            fragmentManager.beginTransaction().apply {
                add(fragment, "WplPermissionHolderFragment")
            }.commit()
            fragment
        }
    }

    fun setPendingCallback(callback: Function1<Boolean, Unit>?) {
        pendingCallback = callback
    }

    fun getPendingCallback(): Function1<Boolean, Unit>? = pendingCallback

    fun startRequest(
        fragmentManager: FragmentManager,
        permissions: Array<String>,
        callback: Function1<Boolean, Unit>
    ) {
        // Called directly, this bypasses the queue and replaces any pending callback.
        setPendingCallback(callback)
        getOrCreateHolderFragment(fragmentManager).checkAndRequest(permissions)
    }

    fun enqueueRequest(
        fragmentManager: FragmentManager,
        permissions: Array<String>,
        callback: Function1<Boolean, Unit>
    ) {
        requestQueue.add(Pair(permissions, callback))
        if (!requesting) {
            requesting = true
            requestNext(fragmentManager)
        }
    }

    fun requestNext(fragmentManager: FragmentManager) {
        if (requestQueue.isNotEmpty()) {
            val task = requestQueue[0]
            startRequest(fragmentManager, task.first) {
                requestQueue.remove(task)
                task.second.invoke(it)
                requestNext(fragmentManager)
            }
        } else {
            requesting = false
        }
    }
    
    fun requestStorageAccess(fragmentManager: FragmentManager, callback: Function1<Boolean, Unit>) {
        // API level 30 and above queue the all-files-access settings action; older levels queue
        // the storage permission set.
        if (Build.VERSION.SDK_INT >= 30) {
            enqueueRequest(fragmentManager, arrayOf(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION),
                callback)
        } else {
            enqueueRequest(fragmentManager, PermissionHelper.PERMISSION_STORAGE, callback)
        }
    }
}
