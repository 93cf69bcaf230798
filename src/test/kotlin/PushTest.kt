/*
 * Drives one logged-in session through the push round trip under Robolectric. The test starts the
 * app's MQTT service by hand and waits for the device to register. The StandInServer then creates
 * a to-do message, and the test checks the notification, the unread badge, the page a tap opens
 * and the unregistering at logout. The sendmsg answer reports how many devices got the message, so
 * the same message must count 1 before logout and 0 after it.
 */
import android.app.Notification
import android.app.NotificationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.app.v820.widget.view.head.HeadImageView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.epointpush.service.MessageMqttService
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppDriver
import support.StandInServer
import unnamed.ConfigStore
import unnamed.ServiceLocator

/** Push over MQTT: after login the device registers through the broker; a message the server creates arrives, shows and opens; logout unregisters. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * As a JUnit rule, the server runs before each test and stops after it; both the broker
     * traffic and the sendmsg requests go to it.
     */
    @get:Rule val server = StandInServer()

    private val app = AppDriver()
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById then finds nothing, so callers
     * get null rather than an exception.
     */
    private fun id(name: String) = application.resources.getIdentifier(name, "id", application.packageName)

    /**
     * Takes the first list row (a view whose parent is a RecyclerView) with the given tv_title and
     * returns its tv_tips text only while that badge is shown, so a hidden badge and a missing row
     * both give null.
     */
    private fun unread(type: String): String? = app.first { it.parent is RecyclerView && it.findViewById<TextView>(id("tv_title"))?.text?.toString() == type }
        ?.findViewById<TextView>(id("tv_tips"))?.takeIf { it.isShown }?.text?.toString()

    /** The stand-in server creates a message (its own request); the answer tells how many devices it was pushed to. */
    private fun send(params: String): JsonObject {
        val request = Request.Builder().url("http://127.0.0.1:8090/njnqt/rest/message/sendmsg")
            .post(FormBody.Builder().add("params", params).build()).build()
        // Runs synchronously on the test thread. The !! fails the test on a response with no body,
        // and only the reply's custom object, where pushed is read, is returned.
        return JsonParser.parseString(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject.getAsJsonObject("custom")
    }

    @Test fun aMessageTheServerCreatesIsPushedShownAndOpened() {
        app.logIn()
        // The app starts its push service; the platform runs it, and it connects and registers the device.
        val service = Robolectric.buildService(MessageMqttService::class.java, app.startedService(MessageMqttService::class.java)).create().startCommand(0, 1)
        // The stored pushStatus flag is how registration is observed. The first unread reading of
        // 2 is the baseline that the pushed message must raise to 3.
        app.until { ConfigStore.getConfigValue("pushStatus") == "1" }
        app.clickRow("消息").until { unread("待办提醒") == "2" }

        val todo = """{"to":"zhangwei","typeid":"type-todo","title":"待办：季度总结","url":"{base}/notice/summary.html"}"""
        assertEquals(1, send(todo).get("pushed").asInt)
        val notifications = shadowOf(application.getSystemService(NotificationManager::class.java))
        // The notification and the badge update arrive separately, so the wait covers both before
        // either is asserted.
        app.until { notifications.allNotifications.isNotEmpty() && unread("待办提醒") == "3" }
        // single() also proves that exactly one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals("待办：季度总结", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("3", unread("待办提醒"))

        // Tapping it opens the message's page and marks it read.
        notification.contentIntent.send()
        app.until { app.top is ECWebActivity }
        // Only the prefix is fixed: the opened page keeps the message's path and carries a
        // messageguid parameter whose value the server chooses.
        assertTrue(app.top.intent.getStringExtra("pageUrl")!!.startsWith("http://127.0.0.1:8090/njnqt/notice/summary.html?messageguid="))
        app.top.finish()
        // Opening the message read it, so back on the list the count falls from 3 to 2.
        app.until { unread("待办提醒") == "2" }
        assertEquals("2", unread("待办提醒"))

        // Logout unregisters the device and stops the service.
        app.clickRow("工作台").until { app.first { it is HeadImageView } != null }
        app.first { it is HeadImageView }!!.performClick()
        app.frames().until { app.view("btn_logout") != null }.tap("btn_logout")
        app.click(application.getString(com.quaralia.app.R.string.ui_confirm))
            .until { !ServiceLocator.get(ICommonInfoProvider::class.java).isLogin() }
        // Robolectric records stopService calls, so the stop is checked by the class name of the
        // next stopped-service intent.
        assertEquals(MessageMqttService::class.java.name, shadowOf(application).nextStoppedService?.component?.className)
        // The service was built by hand, so its onDestroy runs only here; after it no device is
        // expected to remain, giving the 0 below.
        service.destroy()
        assertEquals(0, send(todo).get("pushed").asInt)
    }
}
