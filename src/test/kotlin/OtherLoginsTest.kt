/*
 * Covers the ways into the app other than a password login on a known device: SMS code login,
 * password reset, the device check that an unknown ANDROID_ID brings up, and the public login
 * page. Codes are not guessed but read from the running server through server.server.smsCode, and
 * a second device is played by raw HTTP posts from post(). loginScreen already ticks the privacy
 * box, so logIn here only types and taps. loggedInAs waits for WplMainActivity with a login and
 * then checks the stored loginid. The face image is a static field on ArcfacePluginOperation and
 * is reset after every test.
 */
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.app.view.LoginDeviceCheckActivity
import com.quaralia.app.view.LoginSmsValidateActivity
import com.quaralia.app.widget.verifycode.VerifyCodeView
import com.quaralia.arcface.plugin.fast.ArcfacePluginOperation
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.features.login.view.WplPublicLoginActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.provider.Settings
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import support.AppDriver
import support.StandInServer
import unnamed.ServiceLocator
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The other ways in: SMS login, forgotten password, the trusted-device check (device code, face), the public login. */
@RunWith(RobolectricTestRunner::class)
class OtherLoginsTest {
    @get:Rule val server = StandInServer()

    @After fun noFace() {
        // Cleared after each test because the field is static and would otherwise carry a face
        // into the next test.
        ArcfacePluginOperation.image = null
    }

    private val info get() = ServiceLocator.get(ICommonInfoProvider::class.java)

    private fun loginScreen(): AppDriver {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        return app.tap("iv_privacy_check")
    }

    private fun logIn(app: AppDriver, account: String, password: String) =
        app.type("et_account", account).type("et_password", password).tap("btn_login")

    /** Types [code] into the six boxes of the code page on top. */
    private fun enterCode(app: AppDriver, code: String) {
        (app.view("verify_code_view") as VerifyCodeView).setEditContent(app.top, code)
        // A fixed 200 settle after filling the boxes; callers then wait on their own condition.
        app.settle(200)
    }

    /** Taps the row of the device-check page that has this title. */
    private fun row(app: AppDriver, title: String) = app.apply { (find(title)!!.parent as android.view.View).performClick() }.settle()

    private fun loggedInAs(app: AppDriver, loginId: String) {
        app.until { app.top is WplMainActivity && info.isLogin() }
        assertTrue(app.top.javaClass.name, app.top is WplMainActivity)
        assertTrue(info.isLogin())
        // The loginid of the stored user info must equal the expected account.
        assertEquals(loginId, info.getUserInfo().optString("loginid"))
    }

    /** A request of another device to the stand-in server: the answer's "custom". */
    private fun post(route: String, params: String, token: String = ""): JsonObject {
        val c = URL("http://127.0.0.1:8090/njnqt/rest/$route").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // An empty token sends no Authorization header, as for oauth2/gettoken.
        if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
        c.outputStream.use { it.write(("params=" + URLEncoder.encode(params, "UTF-8")).toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.getAsJsonObject("custom")
    }

    @Test fun smsLoginWithTheIssuedCodeReachesTheMainScreenAndAWrongCodeIsRefused() {
        val app = loginScreen()
        app.tap("tv_sms_login").type("phone_input", "13800000001").tap("submit_button")
            .until { app.top is LoginSmsValidateActivity }
        assertTrue(app.texts().toString(), "+86-138****0001" in app.texts())
        val code = server.server!!.smsCode("13800000001")!!
        // The wrong code is chosen to differ from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        enterCode(app, if (code == "000000") "111111" else "000000")
        app.until { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // The refused code leaves the user logged out, and the same page then takes the right
        // code.
        assertFalse(info.isLogin())
        enterCode(app, code)
        loggedInAs(app, "zhangwei")
    }

    @Test fun aForgottenPasswordIsResetWithTheIssuedCodeAndOnlyTheNewOneLogsIn() {
        val app = loginScreen()
        app.tap("tv_forget_password").type("et_login_id", "zhangwei").tap("btn_next")
            .until { app.view("send_button") != null }
        app.tap("send_button").until { app.top is LoginSmsValidateActivity }
        // The code page is filled with the code the server sent to 13800000001, the number this
        // reset goes to.
        enterCode(app, server.server!!.smsCode("13800000001")!!)
        app.until { app.view("new_pwd_input") != null }
        app.type("new_pwd_input", "Zw@654321").type("confirm_pwd_input", "Zw@654321").tap("submit_button")
            .until { app.top is LoginAccountActivity }
        // The server's message shows for two seconds: watched in short steps.
        app.type("et_account", "zhangwei").type("et_password", "Zw@123456").view("btn_login")!!.performClick()
        app.until { "账号或密码错误" in app.texts() }
        assertTrue(app.texts().toString(), "账号或密码错误" in app.texts())
        // The new password goes through logIn on the same screen, after the old one was refused.
        logIn(app, "zhangwei", "Zw@654321")
        loggedInAs(app, "zhangwei")
    }

    private fun deviceCheck(): AppDriver {
        // Set before launch so the login sends this device id; for wangfang it leads to the device
        // check page with its three options.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "new-phone")
        val app = loginScreen()
        logIn(app, "wangfang", "Wf@123456").until { app.top is LoginDeviceCheckActivity }
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("人脸验证", "短信验证", "设备码验证")))
        return app
    }

    @Test fun anUntrustedDeviceGetsInWithTheCodeHerTrustedPhoneShows() {
        val app = deviceCheck()
        // Her trusted phone, signed in, asks for a device code in 账号安全.
        val token = post("oauth2/gettoken", """{"loginid":"wangfang","password":"Wf@123456","client_id":"APPKEY","deviceid":"wangfang-phone"}""")
        // The device code is requested with her token as a Bearer header, for deviceid
        // wangfang-phone.
        val code = post("mobileappclient/getdevicecode", """{"deviceid":"wangfang-phone"}""", token["access_token"].asString)["code"].asString
        row(app, "设备码验证").until { app.view("verify_code_view") != null }
        enterCode(app, code)
        loggedInAs(app, "wangfang")
    }

    @Test fun anUntrustedDeviceGetsInByFaceAndIsTrustedAfterwards() {
        val app = deviceCheck()
        // The face bytes come from a test resource on the test classpath.
        ArcfacePluginOperation.image = javaClass.getResourceAsStream("/wangfang-face.png")!!.readBytes()
        row(app, "人脸验证")
        loggedInAs(app, "wangfang")
        // The login screen closes behind the main screen, as after a plain login.
        assertTrue(app.activities.none { it is LoginAccountActivity && !it.isFinishing })
        // This device now signs in with her password alone.
        val token = post("oauth2/gettoken", """{"loginid":"wangfang","password":"Wf@123456","client_id":"APPKEY","deviceid":"new-phone"}""")
        // token.toString() as the message shows the server's whole answer if access_token is
        // missing.
        assertTrue(token.toString(), token.has("access_token"))
    }

    @Test fun anotherFaceIsRefused() {
        val app = deviceCheck()
        // Bytes other than her face image; the check must fail with a toast and no login.
        ArcfacePluginOperation.image = "someone else".toByteArray()
        row(app, "人脸验证").until { ShadowToast.getTextOfLatestToast() == "登录失败" }
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
        assertFalse(info.isLogin())
    }

    private fun publicLoginPage(): AppDriver {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        // Reached from the login screen by its router path, not by a tap.
        PageRouter.getsInstance().build("/activity/publiclogin").navigation()
        app.settle().until { app.top is WplPublicLoginActivity }
        return app.tap("iv_privacy_check")
    }

    private fun publicLogin(account: String, password: String) =
        publicLoginPage().type("et_account", account).type("et_password", password).tap("btn_login")

    @Test fun thePublicLoginSignsInAnAccountTheServerHolds() {
        loggedInAs(publicLogin("zhangwei", "Zw@123456"), "zhangwei")
    }

    @Test fun thePublicLoginSendsAnAccountWithoutAnIdentityToChooseOne() {
        val app = publicLogin("lina", "Ln@123456")
        // Waits until the 登录 text belongs to the top activity's window, so a matching text in
        // another window does not end the wait.
        app.until { app.top is ECWebActivity && app.find("登录")?.rootView === app.top.window.decorView }
        assertEquals("h5://login/normalidentityselect?fromNactive=1", app.top.intent.getStringExtra("pageUrl"))
        // The login applet's page, titled with its name.
        assertTrue(app.find("登录")?.rootView === app.top.window.decorView)
    }

    @Test fun thePublicLoginTakesTheCodeSentToThePhone() {
        // Switches to code mode and asks for a code for 13800000001; the password field then takes
        // that code.
        val app = publicLoginPage().tap("tv_switch_login_mode").type("et_account", "13800000001").tap("btn_send_code")
        app.type("et_password", server.server!!.smsCode("13800000001")!!).tap("btn_login")
        loggedInAs(app, "zhangwei")
    }
}
