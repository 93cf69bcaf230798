/*
 * Gives tests a device-like host for the app under Robolectric: launch, openLink or logIn bring up
 * a screen, and tap, type, click and clickRow act on shown views, each ending in settle. settle
 * alone moves the app on: it idles the main looper, takes finishing activities off screen through
 * end and builds requested ones through start. start and end keep four pieces of state in step:
 * activities and controllers in start order, the stopped set, and requests, which tie a started
 * activity to its caller. Views are looked up across every window, dialogs included.
 */
package support

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.quaralia.workplatform.features.init.WplInitActivity
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Drives the app as its host does: the launcher activity from the manifest, then every activity the
 * app starts, each taken through its lifecycle, with the main looper idled in between. A screen that
 * another covers is paused and stopped; when the cover finishes, the screen under it comes back and,
 * if it started the cover for a result, gets that result first, as on a device.
 */
class AppDriver {
    /**
     * Every activity built, in start order; finished and destroyed ones stay in the list, so the
     * filters on isFinishing and isDestroyed pick out the live ones.
     */
    val activities = mutableListOf<Activity>()
    /**
     * Runs parallel to activities; an activity's controller is found by identity, get() ===
     * activity.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Holds covered activities, which are already paused and stopped, so end neither pauses nor
     * stops them again.
     */
    private val stopped = mutableSetOf<Activity>()

    /** Who started an activity for a result: the caller, its request intent (Robolectric keys the request code by it). */
    private class Request(val caller: Activity, val intent: Intent)
    /**
     * An entry is removed when its started activity ends, so each result is delivered at most
     * once.
     */
    private val requests = mutableMapOf<Activity, Request>()
    val top: Activity get() = activities.last { !it.isFinishing }

    fun launch(): AppDriver = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), WplInitActivity::class.java))

    private companion object {
        // Shared by every driver in the test JVM, so a later launch can end the screens an earlier
        // one left open.
        var running: AppDriver? = null
    }

    private fun start(controller: ActivityController<out Activity>, request: Intent? = null, requestCode: Int = -1) {
        val covered = activities.lastOrNull { !it.isFinishing && !it.isDestroyed && it !in stopped }
        // This follows device order: the covered screen pauses, the new one is created, started
        // and resumed, and only then is the covered one stopped.
        covered?.let { under -> controllers.first { it.get() === under }.pause() }
        controllers += controller
        activities += controller.setup().get()
        // A plain start has requestCode -1 and records nothing; if A calls
        // startActivityForResult(intent, 7), the new activity B gets the entry Request(A, intent).
        if (covered != null && request != null && requestCode >= 0) requests[controller.get()] = Request(covered, request)
        covered?.let { under -> controllers.first { it.get() === under }.stop(); stopped += under }
    }

    /** A finished activity leaves the screen: paused, the one under it back (with its result), then stopped and destroyed. */
    private fun end(controller: ActivityController<out Activity>) {
        val done = controller.get()
        if (done !in stopped) controller.pause()
        // done is finishing, so this is the screen that shows next.
        val back = activities.lastOrNull { !it.isFinishing && !it.isDestroyed }
        val request = requests.remove(done)
        // Example: B, started by A for a result, finishes: B pauses, A restarts, gets
        // onActivityResult, then resumes, and only then is B stopped and destroyed.
        if (back != null && back in stopped) {
            val under = controllers.first { it.get() === back }
            under.restart()
            stopped -= back
            deliver(request, done)
            under.resume()
        } else deliver(request, done)
        if (done !in stopped) controller.stop()
        stopped -= done
        controller.destroy()
    }

    private fun deliver(request: Request?, done: Activity) {
        if (request == null || request.caller.isDestroyed) return
        shadowOf(request.caller).receiveResult(request.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /** Idles the main looper (and its delayed tasks up to [millis]) and starts what the app asked to start. */
    fun settle(millis: Long = 3000): AppDriver {
        var waited = 0L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Finished activities leave the screen as on a device: paused, stopped, destroyed.
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { end(it) }
            val next = nextStarted()
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.intent.component!!.className) as Class<Activity>
                start(Robolectric.buildActivity(cls, next.intent), next.intent, next.requestCode)
                // A start loops back without counting time, so a chain of screens comes up in one
                // settle.
                continue
            }
            // Time counts only in quiet rounds: millis 3000 means thirty 100 ms steps of looper
            // time, each with 20 ms of real sleep for background threads.
            if (waited >= millis) return this
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            waited += 100
            Thread.sleep(20)
        }
    }

    /** Waits (real time, for network calls on background threads) until [done] holds. */
    fun until(seconds: Int = 10, done: () -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) settle(200)
        // A timeout returns the same way, so the caller's next step is what fails.
        return this
    }

    /** The newest activity start the app asked for (with its request code, -1 for none). */
    private fun nextStarted(): ShadowActivity.IntentForResult? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The plain getter serves as the emptiness check; the for-result one supplies the request
        // code.
        app.nextStartedActivity ?: return null
        return app.nextStartedActivityForResult
    }

    /** The root views of all windows on screen (activities, dialogs, popups), topmost last. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        // mViews, read by reflection from the framework's window manager singleton, holds each
        // added window's root view in the order the windows were added.
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    /**
     * Used in error messages to show what was visible, bottom window first.
     */
    fun texts(): List<String> = windows().flatMap { visibleTexts(it) }

    private fun visibleTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The match is exact after trimming: "OK " matches "OK", but "OK!" does not.
     */
    fun find(text: String): View? = first { it is TextView && it.text?.toString()?.trim() == text }

    /** The first shown view that [test] accepts, topmost window first. */
    fun first(test: (View) -> Boolean): View? = windows().asReversed().firstNotNullOfOrNull { first(it, test) }

    private fun first(v: View, test: (View) -> Boolean): View? = when {
        !v.isShown -> null
        // A parent that passes is returned before its children.
        test(v) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { first(v.getChildAt(it), test) }
        else -> null
    }

    /** The shown view with the resource id [idName], topmost window first. */
    fun view(idName: String): View? {
        val app = RuntimeEnvironment.getApplication()
        // An unknown name gives 0, which no view without an id carries (View.NO_ID is -1), so
        // nothing is found and the callers fail.
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return first { it.id == id }
    }

    fun tap(idName: String): AppDriver {
        val view = view(idName) ?: error("no visible view @id/$idName among ${texts()}")
        check(view.performClick()) { "@id/$idName did not take the click" }
        return settle()
    }

    fun type(idName: String, text: String): AppDriver {
        (view(idName) as? TextView ?: error("no visible text field @id/$idName")).text = text
        return settle(200)
    }

    fun click(text: String): AppDriver {
        val view = find(text) ?: error("no visible \"$text\" among ${texts()}")
        check(view.performClick()) { "\"$text\" did not take the click" }
        return settle()
    }

    /** Draws the topmost window frame by frame for [millis], as a screen does, so that animations driven by drawing (a drawer sliding open) run. */
    fun frames(millis: Long = 600): AppDriver {
        // The default 600 ms gives 600 / 16 = 37 frames, about 592 ms of looper time.
        repeat((millis / 16).toInt()) {
            draw(top.window.decorView)
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
        }
        return settle(200)
    }

    private fun draw(root: View): Bitmap {
        // A view that is not yet laid out has size 0, and createBitmap throws on a zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    /** Draws the topmost window into a PNG (needs Robolectric's native graphics). */
    fun screenshot(file: File) {
        val bitmap = draw(windows().last())
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Clicks the nearest view around the text [text] that takes clicks, as a tap on a list row does. */
    fun clickRow(text: String): AppDriver {
        var view: View? = find(text) ?: error("no visible \"$text\" among ${texts()}")
        // For example, a row layout with a listener around the text "Alice" takes the click; the
        // walk stops at the window root, whose parent is not a View.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        check(view?.performClick() == true) { "nothing around \"$text\" took the click" }
        return settle()
    }

    /** Starts the app from [intent] (a launcher shortcut's, say), as [launch] does from the launcher icon. */
    fun launch(intent: Intent): AppDriver {
        // Screens that an earlier run left open end first, as when the user closed the app.
        running?.controllers?.filter { !it.get().isDestroyed }?.forEach { runCatching { it.pause().stop() }; runCatching { it.destroy() } }
        running = this
        @Suppress("UNCHECKED_CAST")
        start(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent))
        return settle()
    }

    /** Waits until the app asks for the service [cls] to start and gives that start (other services' starts are passed over). */
    fun startedService(cls: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        // Draining the queue up to the match uses up earlier starts of other services.
        until { found = generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == cls.name }; found != null }
        return found ?: error("${cls.name} was not started")
    }
    /** Hands the app a link from another app (ACTION_VIEW), to the activity the manifest's filters pick. */
    fun openLink(uri: String): AppDriver {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolved through the manifest's intent filters; setClassName then makes the intent
        // explicit.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo ?: error("no activity takes $uri")
        @Suppress("UNCHECKED_CAST")
        start(Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent.setClassName(info.packageName, info.name)))
        return settle()
    }

    /** Starts the app and logs in as a user does (consent, the login screen), up to the main screen. */
    fun logIn(account: String = "zhangwei", password: String = "Zw@123456"): AppDriver {
        // Consent comes first, then the driver waits up to ten seconds for the login screen to
        // come up.
        launch().tap("btn_agree").until { top is LoginAccountActivity }
        return tap("iv_privacy_check").type("et_account", account).type("et_password", password).tap("btn_login")
            .until { top is WplMainActivity }
    }
}

/** The app's string resource [name], as the screen shows it. */
fun string(name: String): String = RuntimeEnvironment.getApplication().let {
    // An unknown name gives id 0, and getString throws Resources.NotFoundException.
    it.getString(it.resources.getIdentifier(name, "string", it.packageName))
}
