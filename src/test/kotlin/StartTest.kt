import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.appboot.view.AppBootActivity
import com.quaralia.workplatform.features.init.WplInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppDriver
import support.StandInServer
import com.quaralia.app.view.MainStatusFragment
import unnamed.PrefsStore
import java.io.File

/** The start from the manifest: privacy consent, the remote boot switch and routeByStatus. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun withServer(edit: (File) -> Unit = {}, body: () -> Unit) {
        val server = StandInServer(edit).apply { before() }
        try { body() } finally { server.after() }
    }

    @Test fun withNoLoginStoredTheStartAsksForConsentThenOpensTheLoginScreen() = withServer {
        val app = AppDriver().launch()
        assertNotNull("privacy consent shown", app.view("btn_agree"))
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        assertEquals("1", PrefsStore.getString("PrivacyisAgree"))
        assertTrue(app.top is LoginAccountActivity)
    }

    @Test fun aBootJsonListingThisVersionHoldsTheStart() = withServer({ dir ->
        val envs = File(dir, "environments.json")
        envs.writeText(envs.readText().replaceFirst("\"version\": []", "\"version\": [\"1.2.5\"]"))
    }) {
        PrefsStore.putString("PrivacyisAgree", "1", true)
        val app = AppDriver().launch()
        app.until { app.top is AppBootActivity }
        assertTrue(app.top.javaClass.name, app.top is AppBootActivity)
        // Continue hands its result back to the start, which goes on to the login.
        app.tap("continue_button").until { app.top is LoginAccountActivity }
        assertTrue(app.top.javaClass.name, app.top is LoginAccountActivity)
    }

    @Test fun withTheServerDownTheStartShowsTheStatusPage() {
        PrefsStore.putString("PrivacyisAgree", "1", true)
        val app = AppDriver().launch()
        app.until { (app.top as? WplInitActivity)?.supportFragmentManager?.fragments?.any { it is MainStatusFragment } == true }
        val init = app.top as WplInitActivity
        assertTrue(init.supportFragmentManager.fragments.any { it is MainStatusFragment })
    }
}
