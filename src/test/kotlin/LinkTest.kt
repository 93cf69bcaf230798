/*
 * Robolectric tests of links from other apps. A page link taken while logged out must wait for the
 * login and then open over the main screen. An authorisation request must answer through
 * WplLoginFlow.authResultCallback with code 1 and an auth code when the user authorises, and code
 * 0 when they go back. Opening another app by its key must first ask for authorisation and report
 * a cancel or a missing app by toast. Links use the app's own scheme and go in through
 * AppDriver.openLink.
 */
import com.quaralia.app.view.ContactActivity
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.workplatform.features.auth.bean.WplAuthResultBean
import com.quaralia.workplatform.features.auth.view.AuthActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppDriver
import support.StandInServer
import org.robolectric.shadows.ShadowToast
import unnamed.WplLoginFlow
import unnamed.WplRouter

/** Links from other apps: a page asked for while logged out, and an app asking the user for authorisation. */
@RunWith(RobolectricTestRunner::class)
class LinkTest {
    @get:Rule val server = StandInServer()

    /**
     * The app's own link scheme; the authorisation request also names it as the asking package.
     */
    private val scheme = "com.quaralia.mobileframe.wssb.citypass.njnqt"

    /**
     * Ticks the privacy check box, enters the test account and taps login; callers then wait for
     * the screen they expect.
     */
    private fun logIn(app: AppDriver) =
        app.tap("iv_privacy_check").type("et_account", "zhangwei").type("et_password", "Zw@123456").tap("btn_login")

    @Test fun aPageLinkTakenLoggedOutOpensAfterTheLogin() {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        // Taken while logged out, the link leaves the login screen on top and the page request
        // waits.
        app.openLink("$scheme://link/client/open?router=/activity/contact&entrancetype=3").until { app.top is LoginAccountActivity }
        // After the login the contact page opens directly, and a main screen that is not finishing
        // must remain beneath it.
        logIn(app).until { app.top is ContactActivity }
        assertTrue(app.top.javaClass.name, app.top is ContactActivity)
        assertTrue(app.activities.any { it is WplMainActivity && !it.isFinishing })
    }

    @Test fun anAppAskingForAuthorisationGetsTheCodeOrARefusal() {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        logIn(app).until { app.top is WplMainActivity }
        // The user leaves the app; it stays signed in. (A request that arrives while its screens are open is refused.)
        app.activities.forEach { it.finish() }
        app.settle()
        // The asking app is one built on this platform: it takes the answer at its own /action/dealjumpresult.
        val answers = mutableListOf<WplAuthResultBean>()
        val ask = "$scheme://link/action/authlogin?appkey=APPKEY-PARTNER&packagename=$scheme"
        // Set before each link so the answers land in the list; the first authorisation must give
        // code 1 and a non-empty auth code.
        WplLoginFlow.authResultCallback = { answers += it }
        app.openLink(ask).until { "企业服务伙伴申请使用你的账号信息" in app.texts() }
        app.tap("btn_authorize").until { answers.isNotEmpty() }
        assertEquals(1, answers[0].code)
        assertTrue(answers[0].authCode.orEmpty().isNotEmpty())

        WplLoginFlow.authResultCallback = { answers += it }
        // The second request is left with back, which must answer code 0 and finish every
        // authorisation screen.
        app.openLink(ask).until { app.top is AuthActivity }
        app.top.onBackPressed()
        app.until { answers.size == 2 }
        assertEquals(0, answers[1].code)
        assertTrue(app.activities.none { it is AuthActivity && !it.isFinishing })
    }

    @Test fun openingAnotherAppWithItsCodeWaitsForTheUsersAnswer() {
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        logIn(app).until { app.top is WplMainActivity }
        // The platform answers 400 until the user has authorised the app: the authorisation page asks.
        WplRouter.openSchemeUrl(app.top, "partner://open/action/autologin", mapOf("appkey" to "APPKEY-PARTNER"))
        app.until { app.top is AuthActivity }
        // Going back cancels the request, which the 已取消授权 toast reports.
        app.top.onBackPressed()
        app.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast())

        WplRouter.openSchemeUrl(app.top, "partner://open/action/autologin", mapOf("appkey" to "APPKEY-PARTNER"))
        // Waits for the authorisation screen and taps authorise in one chain.
        app.until { app.top is AuthActivity }.tap("btn_authorize")
        // With the code the other app is opened; it is not installed here.
        app.until { ShadowToast.getTextOfLatestToast() == "应用不存在" }
        assertEquals("应用不存在", ShadowToast.getTextOfLatestToast())
    }
}
