/*
 * Logs in and works the portal's cards and people: hiding a card across a new start, the contacts
 * tree with stars, groups and the people chooser, chat groups through a bridge call, search, and
 * caller ID on a ringing call. open finds a visible text and climbs to the nearest ancestor with a
 * click listener. navButton presses the top activity's navigation buttons, and search types into
 * the first EditText and sends the search action. Server state is checked by posting straight to
 * the contact routes with contactServer.
 */
import android.Manifest
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.service.PhoneService
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity
import com.quaralia.ec.api.wrapper.ECInternalContactApiWrapper
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import support.AppDriver
import support.string
import support.StandInServer
import unnamed.CallWindow
import java.net.HttpURLConnection
import java.net.URL

/** Jobs on the portal's cards and on people: contacts and groups, the people chooser, chat groups, search, caller ID. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    @get:Rule val server = StandInServer()

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the 通讯录 text is shown, so every test starts on a loaded main screen.
     */
    private fun mainScreen(): AppDriver = AppDriver().logIn().let { app -> app.until { "通讯录" in app.texts() } }

    /** Taps the row or tile that shows [text], as a finger on it would. */
    private fun AppDriver.open(text: String): AppDriver {
        var v: View? = find(text) ?: error("no visible \"$text\" among ${texts()}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // check fails if no ancestor took the click, so a tap that lands nowhere stops the test.
        check(v?.performClick() == true) { "\"$text\" did not take the click" }
        return settle()
    }

    /**
     * Indexes the top activity's navigation buttons; the cast fails if the top activity is not an
     * FrmBaseActivity.
     */
    private fun AppDriver.navButton(index: Int): AppDriver {
        (top as FrmBaseActivity).nbViewHolder.navButtons[index].performClick()
        return settle()
    }

    private fun AppDriver.search(word: String): AppDriver {
        val input = first { it is EditText } as EditText
        input.setText(word)
        // The search runs on the editor's search action, and settle(1500) then gives the results
        // time to arrive.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return settle(1500)
    }


    /** What the contact server answers the signed-in user's [method] (the data's default user: zhangwei). */
    private fun contactServer(method: String): String {
        val http = URL("http://127.0.0.1:8090/njnqt/rest/contact/$method").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        // The body is params={} URL-encoded, so the answer is for the default user of the server's
        // data.
        http.outputStream.use { it.write("params=%7B%7D".toByteArray()) }
        return http.inputStream.use { String(it.readBytes()) }
    }

    /**
     * Texts of the banner card; any of them on screen means the card is still on the portal.
     */
    private val banner = listOf("企业服务月", "政策直通车")

    @Test fun aHiddenCardStaysHiddenAfterANewStart() {
        val app = mainScreen()
        assertTrue(app.texts().any { it in banner })
        app.tap("edit_button").until { "更多卡片" in app.texts() }
        (app.find("通知公告")!!.parent as ViewGroup).getChildAt(0).performClick()
        app.click(string("finish")).until { app.top is WplMainActivity && app.texts().none { it in banner } }
        assertTrue("常用应用" in app.texts())
        assertFalse(app.texts().toString(), app.texts().any { it in banner })

        // A second AppDriver launches the app again without logging in, and the hidden card must
        // still be absent.
        val again = AppDriver().launch()
        again.until { again.top is WplMainActivity && "通讯录" in again.texts() }
        again.tap("edit_button").until { "更多卡片" in again.texts() }
        val texts = again.texts()
        // The texts after 更多卡片 must be exactly + and 通知公告: the hidden card now sits among the
        // cards to add, with nothing else there.
        assertEquals(texts.toString(), listOf("+", "通知公告"), texts.subList(texts.indexOf("更多卡片") + 1, texts.size))
    }

    @Test fun contactsGroupsAndThePeopleChooser() {
        val app = mainScreen()
        app.open("通讯录").until { "南京农青通" in app.texts() }
        app.open("南京农青通").until { "信息技术部" in app.texts() }
        app.open("信息技术部").until { "研发组" in app.texts() }
        app.open("研发组").until { "王芳" in app.texts() }
        assertTrue(app.texts().containsAll(listOf("张伟", "王芳")))
        app.open("王芳").until { "13800000003" in app.texts() }

        // The star, then the group popup that its snackbar offers.
        app.navButton(0).until { string("contact_select_group") in app.texts() }
        // The first navigation button stars 王芳, which the server then lists as u-wangfang in
        // staruserlist.
        assertTrue(contactServer("staruserlist").contains("u-wangfang"))
        app.click(string("contact_select_group"))

        // 管理分组 → 常用联系人 → 添加人员: the chooser, 刘洋 picked through its search, then 市场部's 陈静.
        app.tap("btn_manage_group").until { "常用联系人" in app.texts() && "新建分组" in app.texts() }
        app.open("常用联系人").until { "李娜" in app.texts() }
        app.navButton(0).open("添加人员").until { app.top is ChoosePersonActivity }
        // A lone ACTION_UP on the search box is what opens the chooser's search page.
        app.view("search_input")!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        app.settle(500).search("刘").until { "刘洋" in app.texts() }
        assertTrue(app.top is ChoosePersonSearchActivity)
        // The confirm button's text carries the number picked: confirm(1) after 刘洋, confirm(2)
        // after 陈静.
        app.open("刘洋").click(string("confirm") + "(1)").until { app.top is ChoosePersonActivity }
        assertTrue(app.texts().toString(), string("confirm") + "(1)" in app.texts())
        app.open("组织架构").open("南京农青通").open("市场部").open("陈静")
        app.click(string("confirm") + "(2)").until { "陈静" in app.texts() && app.top !is ChoosePersonActivity }
        // Both picks must now be in the group's member list on the server.
        assertTrue(contactServer("getgroupmemberlist").let { it.contains("u-chenjing") && it.contains("u-liuyang") })

        // Back on 王芳's page, the popup files her into 项目组.
        app.top.finish()
        app.settle().top.finish()
        app.settle().find("项目组")!!.performClick()
        // Matched as raw JSON text, so the server's field order and quoting must stay as written:
        // 项目组 with two members and isdefault 0.
        val projectOfTwo = "\"groupname\":\"项目组\",\"isdefault\":\"0\",\"membercount\":\"2\""
        app.tap("btn_confirm").until { contactServer("getgrouplist").contains(projectOfTwo) }
        assertTrue(contactServer("getgrouplist"), contactServer("getgrouplist").contains(projectOfTwo))
    }

    @Test fun theChatGroupListShowsTheUsersGroups() {
        val app = mainScreen()
        // As a mini-app page's bridge call "jumpMyChatGroups" lands.
        ECInternalContactApiWrapper().apply { injectLifecycleOwner(app.top as LifecycleOwner) }
            .invoke("contact", "jumpMyChatGroups", null, {}, null)
        // The bridge call above passes the top activity as lifecycle owner and null params, and
        // its page is awaited by the last group name.
        app.until { "全体员工群" in app.texts() }
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf(string("contact_my_group"), "研发组群", "项目周报群", "全体员工群")))
    }

    @Test fun searchFindsPeopleUnitsAndApps() {
        val app = mainScreen()
        app.open("更多").until { app.top.javaClass.simpleName == "SearchActivity" }
        val noResult = string("search_no_result")
        app.search("王").until { "王芳" in app.texts() }
        assertTrue("王芳" in app.texts() && noResult !in app.texts())
        app.search("技术").until { "信息技术部" in app.texts() }
        assertTrue("部门" in app.texts() && noResult !in app.texts())
        app.search("通讯录").until { "应用" in app.texts() }
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("应用", "通讯录")))
        // The toast count is taken before the search with no results and must not change, so that
        // search shows no error toast.
        val toasts = ShadowToast.shownToastCount()
        app.search("无此词").until { noResult in app.texts() }
        assertTrue(noResult in app.texts())
        assertEquals("no error shows", toasts, ShadowToast.shownToastCount())
    }

    private fun phoneState(state: Int, extra: String) {
        // Sets the shadow telephony call state and also broadcasts PHONE_STATE_CHANGED with the
        // state and number, so both a TelephonyManager reader and a receiver see the call.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setCallState(state, "13800000001")
        context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra("incoming_number", "13800000001"))
    }

    @Test fun aRingingCallShowsTheCallerFromTheSyncedOrganisation() {
        val app = mainScreen()
        app.open("来电显示").tap("sync_layout")
        // The sync needs a confirm; a non-empty last sync time shows that the organisation was
        // stored.
        app.click(string("ui_confirm")).until { (app.view("last_sync_time_view") as TextView).text.isNotEmpty() }
        // The user grants the phone and overlay permissions, then switches caller ID on.
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        // The overlay permission is granted through ShadowSettings so the call window can be
        // drawn.
        ShadowSettings.setCanDrawOverlays(true)
        app.tap("coming_call_layout")
        assertTrue((app.view("coming_call_switch") as CompoundButton).isChecked)

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING)
        // The service is built from the intent the app started it with, then created and given
        // start id 1 for the ringing state.
        val service = Robolectric.buildService(PhoneService::class.java, app.startedService(PhoneService::class.java)).create().startCommand(0, 1)
        app.until { CallWindow.isShowing() }
        // The caller's name and group come from the synced organisation, in one text joined by a
        // newline.
        assertTrue(app.texts().toString(), "张伟\n研发组" in app.texts())

        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE)
        // The same service instance gets the idle intent as start id 2, after which the window
        // must close.
        service.withIntent(app.startedService(PhoneService::class.java)).startCommand(0, 2)
        app.until { !CallWindow.isShowing() }
        assertFalse(CallWindow.isShowing())
        service.destroy()
    }
}
