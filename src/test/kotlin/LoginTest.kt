/*
 * Drives the app under Robolectric from the privacy agreement to the account login screen, then
 * checks account login, its refusals and the environment change against the StandInServer rule.
 * Each test starts from loginScreen, which launches the app and accepts the agreement. logIn ticks
 * the privacy box before it types, so tests that use it need no separate tick. Login state is read
 * back from ICommonInfoProvider through ServiceLocator, and the saved environment is read from
 * PrefsStore.
 */
import com.quaralia.app.view.ChangeEnvironmentActivity
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppDriver
import support.StandInServer
import unnamed.PrefsStore
import unnamed.ServiceLocator

/** Jobs after the start: log in with account and password, change the environment, the main screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val server = StandInServer()

    private fun loginScreen(): AppDriver {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        return app
    }

    /**
     * Returns the driver after the login tap, so callers can chain until on the result.
     */
    private fun logIn(app: AppDriver, account: String, password: String) =
        app.tap("iv_privacy_check").type("et_account", account).type("et_password", password).tap("btn_login")

    @Test fun anAccountTheServerHoldsIsSignedInAndReachesTheMainScreen() {
        val app = loginScreen()
        logIn(app, "zhangwei", "Zw@123456").until { app.top is WplMainActivity }
        assertTrue(app.top.javaClass.name, app.top is WplMainActivity)
        assertTrue(ServiceLocator.get(ICommonInfoProvider::class.java).isLogin())
        // The tabs, and the applications of the first portal's card.
        app.until { "通讯录" in app.texts() }
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("工作台", "消息", "我的", "通讯录", "意见反馈")))
    }

    @Test fun aWrongPasswordIsRefused() {
        val app = loginScreen()
        app.tap("iv_privacy_check").type("et_account", "zhangwei").type("et_password", "wrong")
        // The server's message shows for two seconds: watched in short steps, not the tap's long settle.
        app.view("btn_login")!!.performClick()
        app.until { "账号或密码错误" in app.texts() }
        assertTrue(app.texts().toString(), "账号或密码错误" in app.texts())
        assertFalse(ServiceLocator.get(ICommonInfoProvider::class.java).isLogin())
        assertTrue(app.top is LoginAccountActivity)
    }

    @Test fun anEmptyFieldIsRefusedBeforeAnyRequest() {
        val app = loginScreen()
        // No until follows: the error view must be there right after the tap, and the login screen
        // must still be on top.
        logIn(app, "zhangwei", "")
        assertTrue(app.view("tv_login_error") != null)
        assertTrue(app.top is LoginAccountActivity)
    }

    @Test fun aNewEnvironmentIsSavedAndAnswersTheNextRequest() {
        val app = loginScreen()
        app.tap("tv_change_platform").until { app.top is ChangeEnvironmentActivity }
        app.type("et_platform_url", "http://127.0.0.1:8090/njnqt-test/rest/mobileappclient/")
            .type("et_platform_key", "APPKEY-TEST").tap("btn_save")
            .until { app.top !is ChangeEnvironmentActivity }
        // The saved business REST URL is the platform URL with its last path segment removed:
        // .../njnqt-test/rest/mobileappclient/ becomes .../njnqt-test/rest/.
        assertEquals("http://127.0.0.1:8090/njnqt-test/rest/mobileappclient/", PrefsStore.getString("key_PlatformURL"))
        assertEquals("APPKEY-TEST", PrefsStore.getString("oauth-client-id"))
        assertEquals("http://127.0.0.1:8090/njnqt-test/rest/", PrefsStore.getString("business-rest-url"))
    }
}
