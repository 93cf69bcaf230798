/*
 * The state is four collections and one weak reference. The lifecycle callbacks add every created
 * activity to its task's list and record the last resumed, non-excluded one as top. On destroy
 * they remove the activity from the task lists and page lists. Pages call bind to fill the
 * per-appid page lists; the first page's intent is stored for relaunch, which reuses it after
 * closeApplet has closed the pages. The callbacks run on the main thread, and none of the
 * collections use locking.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import java.lang.ref.WeakReference

/**
 * Tracks the activities of every task (the main task and the tasks that mini-apps run in), the
 * top activity the user sees, and the page activities of each mini-app (by appid), so that
 * mini-apps can be closed, relaunched or cleared together. Fed by [activityLifecycleCallbacks].
 */
object TopActivityHolder {

    /** Live activities by task id, oldest first. */
    @JvmField
    val taskActivities = HashMap<Int, ArrayList<Activity>>()

    /**
     * Insertion-ordered by appid. A list can stay behind empty, because destroying activities
     * removes them from the list but not the key.
     */
    private val appletPages = LinkedHashMap<String, ArrayList<Activity>>()
    /**
     * A copy of the first bound page's intent for each appid, kept until closeApplet removes it.
     */
    private val appletEntryIntents = HashMap<String, Intent>()
    /**
     * Matched with isInstance, so subclasses of an excluded class are excluded too.
     */
    private val excluded = HashSet<Class<*>>()
    /**
     * A weak reference, so it does not keep a destroyed activity alive; it is also cleared
     * explicitly on destroy.
     */
    private var top: WeakReference<Activity>? = null

    @JvmField
    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Every activity is recorded here, excluded ones included; only top skips them.
            taskActivities.getOrPut(activity.taskId) { ArrayList() }.add(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            // Top follows resume order, so going back to an older activity makes it top again.
            if (!isExcluded(activity)) top = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            taskActivities.values.forEach { it.remove(activity) }
            // Drops task ids whose lists are now empty, so every key maps to at least one
            // activity.
            taskActivities.values.removeAll { it.isEmpty() }
            appletPages.values.forEach { it.remove(activity) }
            if (top?.get() === activity) top = null
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private fun isExcluded(activity: Activity) = excluded.any { it.isInstance(activity) }

    /**
     * Falls back to 0 when no provider is registered.
     */
    private fun mainTaskId(): Int = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.taskId ?: 0

    /** Screens (login, gesture, init...) that never count as the top activity. */
    @JvmStatic
    fun excludeActivities(vararg classes: Class<*>) {
        excluded.addAll(classes)
    }

    @JvmStatic
    fun getTopActivity(): Activity? = top?.get()?.takeUnless { it.isFinishing || isExcluded(it) }

    @JvmStatic fun clearTopActivity() {
        top = null
    }

    @JvmStatic fun clear() = clearTopActivity()

    /** The top activity moves to the background. */
    @JvmStatic fun leave() = clearTopActivity()

    /** Drops finishing activities from the records. */
    @JvmStatic
    fun prepare() {
        // Only list entries go; empty lists and the top reference stay.
        taskActivities.values.forEach { list -> list.removeAll { it.isFinishing } }
        appletPages.values.forEach { list -> list.removeAll { it.isFinishing } }
    }

    /** Makes the newest live, not excluded activity the top one when the recorded one is gone. */
    @JvmStatic
    fun sync() {
        if (getTopActivity() != null) return
        // Uses the app manager's activity list, taking the last entry that is live and not
        // excluded; top becomes null when there is none.
        val candidate = com.quaralia.core.util.EpointAppManager.getInstance().getActivityList()
            .lastOrNull { !it.isFinishing && !isExcluded(it) }
        top = candidate?.let { WeakReference(it) }
    }

    /** Finishes the top activity. */
    @JvmStatic
    fun dismissTopActivity() {
        getTopActivity()?.finish()
        top = null
    }

    /** Finishes the activities of every task but the main one (the mini-app tasks). */
    @JvmStatic
    fun finishAllActivities() {
        val main = mainTaskId()
        // filterKeys and flatten build new collections, and finish only schedules destruction. The
        // destroy callbacks that edit taskActivities therefore run later and do not disturb this
        // loop.
        taskActivities.filterKeys { it != main }.values.flatten().forEach { it.finish() }
    }

    @JvmStatic fun clearTaskStack() = finishAllActivities()

    /** Shows the launcher's home screen. */
    @JvmStatic
    fun exitToHome() {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NEW_TASK lets the start work from the context AppContext.get() returns, even when that
        // context is not an activity.
        AppContext.get().startActivity(home)
    }

    /** The newest activity of a task. */
    @JvmStatic
    fun getTopLoader(taskId: Int): Activity? = taskActivities[taskId]?.lastOrNull()

    /** Records [activity] as a page of the mini-app [appid]; its first page is its entry. */
    @JvmStatic
    fun bind(appid: String?, activity: Activity) {
        if (appid.isNullOrEmpty()) return
        val pages = appletPages.getOrPut(appid) { ArrayList() }
        // The intent is copied only while the list is empty, that is, for the first page. If page
        // A binds and then page B, relaunch opens A's intent. After release, or once every page is
        // destroyed, the next bind records a new entry.
        if (pages.isEmpty()) appletEntryIntents[appid] = Intent(activity.intent)
        // Duplicates are ignored, so binding the same activity twice keeps getPageIndex unchanged.
        if (!pages.contains(activity)) pages.add(activity)
    }

    /** Index of the mini-app's top page (0 = its first page), -1 when it has none. */
    @JvmStatic
    fun getPageIndex(appid: String?): Int = (appletPages[appid]?.size ?: 0) - 1

    /** True when the mini-app's first page is the root of its task. */
    @JvmStatic
    fun isEntryApp(appid: String?): Boolean {
        // False when the appid has no pages. Otherwise the entry page must be, by identity, the
        // first recorded activity of its own task.
        val entry = appletPages[appid]?.firstOrNull() ?: return false
        return taskActivities[entry.taskId]?.firstOrNull() === entry
    }

    /** Only the mini-app at the root of a task labels that task in the recent-apps list. */
    @JvmStatic fun canSetTaskDescription(appid: String?): Boolean = isEntryApp(appid)

    /** Forgets the pages of a mini-app (they stay open). */
    @JvmStatic
    fun release(appid: String?) {
        // The entry intent stays, so relaunch still has an intent to start after release.
        appletPages.remove(appid)
    }

    /** Closes every page of a mini-app. */
    @JvmStatic
    fun closeApplet(appid: String?) {
        // The list is removed before closing, so the later destroy callbacks find nothing left
        // under this appid. Pages that implement IEpth5Page close through exitApplet; others are
        // finished.
        appletPages.remove(appid)?.forEach { (it as? IEpth5Page)?.exitApplet() ?: it.finish() }
        appletEntryIntents.remove(appid)
    }

    /** Closes a mini-app and opens its entry page again in a new task. */
    @JvmStatic
    fun relaunch(appid: String?) {
        // Read before closeApplet, which removes it. Without a stored intent the pages still close
        // and nothing starts.
        val intent = appletEntryIntents[appid]
        closeApplet(appid)
        intent ?: return
        // MULTIPLE_TASK combined with NEW_TASK opens the entry in a fresh task instead of bringing
        // an existing one forward.
        AppContext.get().startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK))
    }

    /** The mini-app description of the page a JS call came from, null outside a mini-app. */
    @JvmStatic
    fun getEpth5Bean(host: Host?): Epth5Bean? = (host?.getFragment()?.activity as? IEpth5Page)?.getEpth5Bean()
}
