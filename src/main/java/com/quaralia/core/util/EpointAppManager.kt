/*
 * Keeps one process-wide record of the live activities and of how many are started, fed by the
 * callbacks that registerLifecycle installs. Creation and destruction grow and shrink the stack.
 * When startedCount steps between zero and one, the AppStateListener callbacks fire. Logout,
 * re-login, restart and exit all act on that same stack through the hooks the Application sets.
 */
package com.quaralia.core.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.lifecycle.LifecycleOwner
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import unnamed.ActivityTracker
import unnamed.ServiceLocator

/**
 * The app's activity stack and foreground state, and the app-wide exits: logout, re-login,
 * restart and exit. [registerLifecycle] must run in Application.onCreate.
 */
class EpointAppManager private constructor() {

    /** Told when the app comes to the foreground or goes to the background. */
    interface AppStateListener {
        fun onBackground()
        fun onForeground(activity: Activity, isColdOpen: Boolean)
    }

    /** The Application's hooks for a re-login after token expiry and for exiting the app. */
    interface AppListener {
        fun onTokenExpired(activity: Activity?, needShowDialog: Boolean)
        fun onAppExit()
    }

    /** Class names of the main and the login screen. */
    @JvmField var mainActivityName: String = "com.quaralia.workplatform.features.main.WplMainActivity"
    @JvmField var loginActivityName: String = "com.quaralia.app.view.LoginAccountActivity"

    /**
     * Activities in creation order, oldest first. A finishing activity stays here until it is
     * destroyed, which is why the lookups below skip activities that are finishing.
     */
    private val stack = ArrayList<Activity>()
    private val stateListeners = ArrayList<AppStateListener>()
    private var appListener: AppListener? = null
    private var logoutAction: Runnable? = null
    private var startedCount = 0
    /**
     * True until the first foreground entry after construction or init, so only that entry reports
     * a cold open.
     */
    private var coldOpen = true
    private var appExited = false
    private var application: Application? = null

    /** Starts a fresh session of the manager: the app counts as running again. */
    fun init() {
        appExited = false
        coldOpen = true
    }

    fun registerLifecycle(application: Application) {
        // Once per Application: screens of an earlier one are gone with it.
        if (this.application === application) return
        this.application = application
        stack.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                stack.add(activity)
                appExited = false
            }

            override fun onActivityStarted(activity: Activity) {
                // Only the step from zero to one started activity counts as entering the
                // foreground; moving between screens keeps the count above zero.
                startedCount++
                if (startedCount == 1) {
                    // The flag is read before it is cleared, so listeners see true once and then
                    // false on every later return from the background.
                    val cold = coldOpen
                    coldOpen = false
                    // Iterates a copy so a listener may add or remove listeners during its own
                    // callback.
                    ArrayList(stateListeners).forEach { it.onForeground(activity, cold) }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                ActivityTracker.getInstance().track(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // Clamped at zero so a stop without a counted start cannot leave the count
                // negative and hide the next foreground entry.
                startedCount = (startedCount - 1).coerceAtLeast(0)
                if (startedCount == 0) ArrayList(stateListeners).forEach { it.onBackground() }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                stack.remove(activity)
            }
        })
    }

    /** The activity last resumed, else the top of the stack. */
    fun getCurrentActivity(): Activity? = ActivityTracker.getInstance().currentActivity ?: stackTopActivity

    /** The newest activity of the stack that is not finishing. */
    val stackTopActivity: Activity? get() = stack.lastOrNull { !it.isFinishing }
    val topActivity: Activity? get() = getCurrentActivity()

    /** The live activities, oldest first (a copy). */
    fun getActivityList(): List<Activity> = ArrayList(stack)
    val stackActivityList: List<Activity> get() = getActivityList()

    fun isActivityStackEmpty(): Boolean = stack.isEmpty()

    fun isForeground(): Boolean = startedCount > 0

    /**
     * Feeds isBlocked: with appExited false and two unfinished screens it returns true, and with
     * appExited true it returns false however many screens remain. A newly created activity sets
     * the flag back to false.
     */
    fun setAppExited(exited: Boolean) {
        appExited = exited
    }

    /**
     * True while the app is already running with other screens open, so a page started from
     * outside (a scheme link) must not log in another account over them.
     */
    fun isBlocked(): Boolean = !appExited && stack.count { !it.isFinishing } > 1

    fun addListener(listener: AppStateListener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener)
    }

    fun removeListener(listener: AppStateListener) {
        stateListeners.remove(listener)
    }

    fun setAppListener(listener: AppListener?) {
        appListener = listener
    }

    /** What a logout does (clearing the session); set by the Application and the init services. */
    fun setLogoutListener(action: Runnable?) {
        // A single slot: each call replaces the previous action, and null removes it.
        logoutAction = action
    }

    /**
     * Both aliases write the same slot as setLogoutListener, so whichever of the three runs last
     * decides what logout does.
     */
    fun setLogoutCallback(action: Runnable?) = setLogoutListener(action)
    fun setLoginCallback(action: Runnable?) = setLogoutListener(action)

    fun logout() {
        logoutAction?.run()
    }

    /** Ends the expired session and opens the login screen over a cleared stack. */
    fun reLogin() {
        // Taken before the logout action runs, so the jump below starts from the screen the user
        // was on.
        val current = getCurrentActivity()
        appListener?.onTokenExpired(current, false)
        logout()
        val pageJump = ServiceLocator.getOrNull(IWplPageJumpServiceProvider::class.java)
        // The login page opens from the current screen only if that screen is a LifecycleOwner and
        // a page-jump service exists; otherwise loginActivityName is started over a cleared task.
        if (current is LifecycleOwner && pageJump != null) {
            pageJump.jumpToLogin(current)
            // Every other screen is finished first, and the current one last, after the jump has
            // been requested from it.
            stack.filter { it !== current }.forEach { it.finish() }
            current.finish()
        } else {
            startCleared(loginActivityName)
        }
    }

    fun goToLogin() = reLogin()

    fun finishAllActivities() {
        ArrayList(stack).forEach { it.finish() }
    }

    /** Finishes every screen and ends the process. */
    fun exitApp() {
        // The exit hook runs while screens are still alive. appExited is then set, so isBlocked
        // turns false before every screen finishes and the process is killed.
        appListener?.onAppExit()
        appExited = true
        finishAllActivities()
        Process.killProcess(Process.myPid())
    }

    /** Starts the app again from its launcher screen over a cleared stack. */
    fun restartApp() {
        val app = unnamed.AppContext.get()
        // Returns with nothing finished when the package has no launch intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finishAllActivities()
        app.startActivity(launch)
    }

    private fun startCleared(className: String) {
        val app = unnamed.AppContext.get()
        // setClassName with the application context uses the app's own package, so className must
        // name an activity of this app.
        val intent = Intent().setClassName(app, className)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        app.startActivity(intent)
    }

    companion object {
        private val manager = EpointAppManager()

        @JvmStatic fun getInstance(): EpointAppManager = manager
    }
}
