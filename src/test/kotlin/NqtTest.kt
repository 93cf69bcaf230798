/*
 * Runs the NQT part of the app. An NQT link opens the NQT login, and the tests then sign in by
 * password or SMS code, read the home weather and badge, open the 我的 tab and call page bridge
 * APIs. nqtLogin accepts the agreement before it opens the link. passwordLogin switches to
 * password mode, ticks privacy, taps login and completes the slider, then waits until the login is
 * recorded and no unfinished CSTLoginActivity remains. home opens the link again each time, so it
 * picks up the area stored in PrefsStore.
 */
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.ec.api.wrapper.NQTECWplPageApiWrapper
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.component.media.ShootActivity
import com.quaralia.workarea.project.view.NQTMainActivity
import com.quaralia.workarea.view.CSTLoginActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import support.AppDriver
import support.StandInServer
import unnamed.ApiManager
import unnamed.PrefsStore
import unnamed.ServiceLocator

/** The NQT screens: a NQT link opens the NQT main screen, whose login, home and "My" page run on the NQT server. */
@RunWith(RobolectricTestRunner::class)
class NqtTest {
    @get:Rule val server = StandInServer()

    /** A NQT link of a type the main screen routes to no page (only h5 and jsapp pages open): it just brings the NQT main screen up. */
    private val link = "com.quaralia.mobileframe.wssb.citypass.njnqt://nqt?type=home&url=home"
    /**
     * Read through a getter, so each check sees the login state of that moment.
     */
    private val loggedIn get() = ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()

    private fun nqtLogin(): AppDriver {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        app.openLink(link).until { app.top is CSTLoginActivity }
        return app
    }

    /** Drags the slide-to-verify slider to its end. */
    private fun slide(app: AppDriver) {
        app.until { app.first { it is SeekBar } != null }
        val bar = app.first { it is SeekBar } as SeekBar
        // Setting progress fires no stop-tracking event, so SeekBar's declared onStopTrackingTouch
        // is then made accessible and called by reflection, as when a finger lets go at the end.
        bar.progress = bar.max
        SeekBar::class.java.getDeclaredMethod("onStopTrackingTouch").apply { isAccessible = true }.invoke(bar)
    }

    private fun passwordLogin(app: AppDriver, account: String = "zhangwei", password: String = "Zw@123456") {
        app.tap("tv_switch_mode").type("et_account", account).type("et_password", password).tap("layout_privacy_check").tap("btn_login")
        slide(app)
        // Both must hold: the login is recorded, and every CSTLoginActivity is finishing or gone.
        app.until { loggedIn && app.activities.none { it is CSTLoginActivity && !it.isFinishing } }
    }

    private fun home(app: AppDriver): Pair<String, String> {
        // Returns (city, weather), read once tv_weather has text; for the default area this is 南京市
        // to 晴 17~26℃.
        app.openLink(link).until { (app.view("tv_weather") as? TextView)?.text?.isNotEmpty() == true }
        return (app.view("tv_city") as TextView).text.toString() to (app.view("tv_weather") as TextView).text.toString()
    }

    @Test fun theNqtPasswordLoginReachesTheNqtMainScreen() {
        val app = nqtLogin()
        passwordLogin(app)
        assertTrue(loggedIn)
        assertTrue(app.activities.any { it is NQTMainActivity && !it.isFinishing })
    }

    @Test fun theNqtSmsLoginReachesTheNqtMainScreen() {
        val app = nqtLogin()
        // The code the server issued for the number is read back from the server itself, and the
        // wait ends once a code exists.
        app.type("et_account", "13800000001").tap("btn_code").until { server.server!!.smsCode("13800000001") != null }
        app.type("et_password", server.server!!.smsCode("13800000001")).tap("layout_privacy_check").tap("btn_login")
        slide(app)
        app.until { loggedIn && app.activities.none { it is CSTLoginActivity && !it.isFinishing } }
        assertTrue(loggedIn)
        assertTrue(app.activities.any { it is NQTMainActivity && !it.isFinishing })
    }

    @Test fun theHomeShowsTheWeatherAndRemindCountOfTheDefaultAndTheChosenArea() {
        val app = nqtLogin()
        // lina: remind count 2, five messages.
        passwordLogin(app, "lina", "Ln@123456")
        assertEquals("南京市" to "晴 17~26℃", home(app))
        val badge = { (app.view("badge_msg") as TextView).text.toString() }
        // The settle after the wait lets pending work finish before the badge is compared.
        app.until { badge() == "2" }.settle()
        assertEquals("2", badge())
        (app.view("refresh_layout") as SmartRefreshLayout).autoRefresh()
        app.settle()
        // After the pull-to-refresh the count must still be 2, not added to.
        assertEquals("2", badge())
        // The area page stores the chosen area as a page's storage call would.
        PrefsStore.putString("ejs_WSSB_Area", "320105")
        PrefsStore.putString("ejs_WSSB_Area_Name", "建邺区")
        assertEquals("建邺区" to "小雨 15~21℃", home(app))
    }

    @Test fun aWrongNqtPasswordIsRefused() {
        val app = nqtLogin()
        app.tap("tv_switch_mode").type("et_account", "zhangwei").type("et_password", "wrong").tap("layout_privacy_check").tap("btn_login")
        slide(app)
        // The refusal shows here as a toast, not as text on the screen as in the main login.
        app.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(!loggedIn && app.top is CSTLoginActivity)
    }

    @Test fun aChosenAreaWithoutWeatherFallsBackToTheDefaultArea() {
        val app = nqtLogin()
        passwordLogin(app)
        // An area code with no weather: home must show the default city, and the stored code is
        // cleared to an empty string.
        PrefsStore.putString("ejs_WSSB_Area", "999999")
        PrefsStore.putString("ejs_WSSB_Area_Name", "无此区")
        assertEquals("南京市" to "晴 17~26℃", home(app))
        assertEquals("", PrefsStore.getString("ejs_WSSB_Area"))
    }

    @Test fun myPageShowsTheAccountsCounts() {
        val app = nqtLogin()
        passwordLogin(app)
        home(app)
        // The tab takes the tap on its item, around the title.
        var tab = app.find("我的")
        // Climbs from the title to the first ancestor whose performClick returns true, that is,
        // one with a click listener, and stops at the root if none has one.
        while (tab != null && !tab.performClick()) tab = tab.parent as? View
        val counts = listOf("3", "已申报", "2", "已办结", "1", "草稿")
        // indexOfSubList needs the six texts next to each other in exactly this order, each count
        // followed by its label.
        app.until { java.util.Collections.indexOfSubList(app.texts(), counts) >= 0 }
        assertTrue(app.texts().toString(), java.util.Collections.indexOfSubList(app.texts(), counts) >= 0)
    }

    @Test fun aPageReadsBackTheNotificationStatusItSet() {
        val app = nqtLogin()
        passwordLogin(app)
        // A page's event.config({jsApiList:[{cst:"CSTApi"}]}) registers the group; then its calls.
        val apis = ApiManager(app.top as LifecycleOwner).apply { registerWrappers(hashMapOf("cst" to "com.quaralia.ec.api.wrapper.CSTApiWrapper")) }
        val answers = mutableListOf<JsonObject?>()
        // The test takes answers[1] as the answer to the get call, so both callbacks must have run
        // by the assert; the status sits nested as result.result.
        apis.getWrapper("cst")!!.invoke("cst", "setNotificationStatus", JsonObject().apply { addProperty("status", "1") }, { answers += it })
        apis.getWrapper("cst")!!.invoke("cst", "getNotificationStatus", JsonObject(), { answers += it })
        assertEquals("1", answers[1]!!.getAsJsonObject("result").get("result").asString)
    }

    @Test fun aPageOpensTheVideoRecorderAfterThePermissionTip() {
        val app = nqtLogin()
        // Page bridge calls need a lifecycle owner, here the top activity, injected before invoke.
        val page = NQTECWplPageApiWrapper().apply { injectLifecycleOwner(app.top as LifecycleOwner) }
        page.invoke("page", "openLocal", JsonObject().apply { addProperty("className", "com.quaralia.ui.component.media.ShootActivity") }, {})
        val ctx = RuntimeEnvironment.getApplication()
        // The permission tip is confirmed by the ui_confirm string looked up by name, after which
        // ShootActivity must have started.
        app.settle().click(ctx.getString(ctx.resources.getIdentifier("ui_confirm", "string", ctx.packageName)))
        assertTrue(app.activities.any { it is ShootActivity })
    }
}
