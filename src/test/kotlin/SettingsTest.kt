/*
 * Exercises the 系统设置 page after a real login through the StandInServer. The page itself opens
 * without a toast. Choosing English stores the language and restarts the main screen. A changed
 * password replaces the old one at the next login. A phone bound with the code the server issued
 * appears in the user's details. Every test starts from systemSettings(), so each one begins on
 * that page with a logged-in user.
 */
import android.widget.EditText
import com.quaralia.app.view.LoginPasswordActivity
import com.quaralia.app.view.PersonalInfoActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import support.AppDriver
import support.StandInServer
import unnamed.PrefsStore
import unnamed.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import java.util.Locale

/** 系统设置 after a login: the page itself, the language, the password and the phone binding. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val server = StandInServer()

    private fun systemSettings(): AppDriver {
        val app = AppDriver().logIn()
        app.until { "系统设置" in app.texts() }
        // Returns only once 检查更新 is on screen, the sign that the settings page has rendered.
        return app.clickRow("系统设置").until { "检查更新" in app.texts() }
    }

    /**
     * The cast fails the test if no EditText has that hint.
     */
    private fun field(app: AppDriver, hint: String) = app.first { it is EditText && it.hint == hint } as EditText

    /**
     * Null when no toast has been shown, which the first test asserts.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * A getter, so each read asks the provider again instead of keeping one value.
     */
    private val loggedIn get() = ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()

    @Test fun systemSettingsOpenWithNoError() {
        val app = systemSettings()
        app.settle()
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("账号安全", "其他设置", "检查更新", "关于")))
        assertEquals(null, toast())
    }

    @Test fun englishIsStoredAndTheMainScreenRestarts() {
        val app = systemSettings()
        app.clickRow("其他设置").clickRow("多语言").until { "English" in app.texts() }
        // The language change starts a second WplMainActivity. Two instances in the stack show the
        // main screen was restarted rather than reused.
        app.clickRow("English").click("保存").until { app.activities.count { it is WplMainActivity } == 2 }
        assertEquals("English", PrefsStore.getString("app_language"))
        // Choosing English changes the process's default Locale as well as the stored preference.
        assertEquals(Locale.US, Locale.getDefault())
        assertTrue(app.top is WplMainActivity)
    }

    @Test fun aChangedPasswordHoldsForTheNextLoginAndTheOldOneIsRefused() {
        val app = systemSettings()
        app.clickRow("账号安全").tap("ll_change_pwd")
        field(app, "请输入原密码").setText("Zw@123456")
        field(app, "请输入新密码").setText("Nw@1234567")
        field(app, "请再次输入新密码").setText("Nw@1234567")
        // The server's success reply is seen only as this toast text.
        app.click("保存").until { toast() == "密码修改成功" }
        assertEquals("密码修改成功", toast())
        app.click("退出登录").click("确定").until { !loggedIn }

        val again = AppDriver().launch()
        // The login screen remembers the account: only the password is asked.
        again.until { again.top is LoginPasswordActivity }
        // There is no success to wait for, so settle() gives the refused login time to finish
        // before the two checks.
        again.type("et_password", "Zw@123456").tap("btn_login").settle()
        assertFalse(loggedIn)
        assertTrue(again.top is LoginPasswordActivity)
        again.type("et_password", "Nw@1234567").tap("btn_login").until { again.top is WplMainActivity }
        assertTrue(loggedIn)
    }

    @Test fun aPhoneBoundWithTheServersCodeShowsInTheNextUserInfo() {
        val app = systemSettings()
        app.clickRow("账号安全").tap("ll_phone").type("et_password", "Zw@123456").tap("btn_next")
        app.until { app.view("et_phone") != null }.type("et_phone", "13900000000").tap("btn_get_code")
        // The server records the code it sent for the number. Waiting until that code exists also
        // orders the typing after the request.
        app.until { server.server!!.smsCode("13900000000") != null }
            .type("et_verification", server.server!!.smsCode("13900000000")).tap("btn_bind")
        app.until { toast() == "手机号绑定成功" }
        assertEquals("手机号绑定成功", toast())
        // The edit icon opens the personal information screen. The bound number is expected among
        // its texts.
        app.tap("iv_edit").until { app.top is PersonalInfoActivity && "13900000000" in app.texts() }
        assertTrue(app.texts().toString(), "13900000000" in app.texts())
    }
}
