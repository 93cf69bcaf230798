/*
 * Logs in and works the 消息 tab against the StandInServer: the pop-up notice cards, the unread
 * count of each type, reading a to-do, the no-disturb switch, deleting a type, and a notice that
 * names an activity. Rows are found among the views whose parent is a RecyclerView, by matching
 * their tv_title text. Resource ids are resolved by name at run time, and unread reads tv_tips
 * only while it is shown. The single AppDriver is a field, so the helpers and the tests share it.
 */
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.view.ChangePwdActivity
import com.quaralia.app.view.MessageHistoryActivity
import com.quaralia.app.view.MessageSetActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import com.quaralia.workplatform.features.notice.WplNoticeFloatingPanel
import com.quaralia.workplatform.features.notice.view.WplNoticeMultipleActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.AppDriver
import support.StandInServer

/** The 消息 tab: the server's message types with their unread counts, a type's messages and settings; the pop-up notice. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule val server = StandInServer()

    private val app = AppDriver()

    /**
     * Looks the id up by name in the app's package, so the test needs no compile-time reference to
     * R.
     */
    private fun id(name: String) = RuntimeEnvironment.getApplication().let { it.resources.getIdentifier(name, "id", it.packageName) }

    private fun row(type: String): View? =
        app.first { it.parent is RecyclerView && it.findViewById<TextView>(id("tv_title"))?.text?.toString() == type }

    /**
     * Clicks the first row for the type, failing with a NullPointerException if none is shown,
     * then settles.
     */
    private fun open(type: String) = app.apply { row(type)!!.performClick() }.settle()

    /** The unread count the 消息 tab shows for the type, null when none is shown. */
    private fun unread(type: String): String? = row(type)?.findViewById<TextView>(id("tv_tips"))?.takeIf { it.isShown }?.text?.toString()

    @Test fun theMessagesTabShowsTheServersMessagesAndChangesThemThere() {
        app.logIn()
        // The newest unread notice pops up on top of the floating cards.
        app.until { app.first { it is WplNoticeFloatingPanel } != null }
        val cards = app.first { it is WplNoticeFloatingPanel } as ViewGroup
        // The card on top is the panel's last child, because later children are drawn over earlier
        // ones.
        assertEquals("系统维护通知", cards.getChildAt(cards.childCount - 1).findViewById<TextView>(id("tv_content"))!!.text.toString())

        app.clickRow("消息").until { unread("系统消息") != null }
        assertEquals(listOf("2", "2", "1"), listOf("通知公告", "待办提醒", "系统消息").map { unread(it) })

        // Reading a to-do marks it read on the server.
        open("待办提醒").until { "待办：项目周报提交" in app.texts() }.clickRow("待办：项目周报提交")
        app.top.finish()
        // Finishing the opened to-do goes back to the list, where its count must fall from 2 to 1.
        app.until { unread("待办提醒") == "1" }
        assertEquals("1", unread("待办提醒"))

        // No disturb: the server keeps it, and the type's count is no longer shown.
        open("通知公告").until { app.top is MessageHistoryActivity }.click("设置").until { app.top is MessageSetActivity }
        app.view("sb_nodisturb")!!.performClick()
        // The two finishes close the settings page and then the history page, each after a settle
        // so the page before it has ended.
        app.settle().top.finish()
        app.settle().top.finish()
        app.until { app.top is WplMainActivity && unread("通知公告") == null }
        assertTrue(row("通知公告") != null && unread("通知公告") == null)

        // Delete all: the history closes, and the type leaves the list.
        open("待办提醒").until { app.top is MessageHistoryActivity }.click("设置").until { app.top is MessageSetActivity }
        // The delete asks for confirmation; the button is matched by the text of the app's
        // ui_confirm string.
        app.tap("tv_delete").click(RuntimeEnvironment.getApplication().getString(com.quaralia.app.R.string.ui_confirm))
        app.until { app.top is WplMainActivity && row("待办提醒") == null }
        assertNull(row("待办提醒"))
    }

    @Test fun aNoticeThatNamesAnAppPageOpensThatPage() {
        // The server's notice names a page of the app (its class) and no web address.
        val notice = FormBody.Builder().add("params", """{"to":"zhangwei","typeid":"type-system","title":"密码即将过期","androidenter":"${ChangePwdActivity::class.java.name}"}""").build()
        // Posted before the login, so the notice is already on the server when the app starts
        // loading.
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8090/njnqt/rest/message/sendmsg").post(notice).build()).execute().close()
        app.logIn().until { app.first { it is WplNoticeFloatingPanel } != null }
        // A tap on the pop-up lists the notices; a tap on one opens its page.
        val cards = app.first { it is WplNoticeFloatingPanel } as ViewGroup
        val card = cards.getChildAt(cards.childCount - 1)
        // A down and then an up at (1,1) inside the card are sent through dispatchTouchEvent as a
        // tap, not through performClick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        // The ?: 0 keeps the wait false while another activity is on top or the list has no rows
        // yet.
        app.until { (app.top as? WplNoticeMultipleActivity)?.findViewById<RecyclerView>(id("rv_notice"))?.childCount ?: 0 > 0 }
        app.clickRow("密码即将过期")
        app.until { app.top is ChangePwdActivity }
        assertEquals(ChangePwdActivity::class.java, app.top.javaClass)
        assertEquals("1", app.top.intent.getStringExtra("noticeTag"))
    }
}
