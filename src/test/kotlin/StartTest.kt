/*
 * Runs the start from the manifest against a server whose data each test may edit. The tests cover
 * the privacy consent, a boot JSON that holds the start (as a native page or a web page), and the
 * status page shown when no server answers. Setting PrivacyisAgree to "1" beforehand skips the
 * consent step.
 */
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.appboot.view.AppBootActivity
import com.quaralia.appboot.view.AppBootWebActivity
import com.quaralia.workplatform.features.init.WplInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        // The server runs only while body runs. The finally block stops it even when an assertion
        // fails.
        try { body() } finally { server.after() }
    }

    @Test fun withNoLoginStoredTheStartAsksForConsentThenOpensTheLoginScreen() = withServer {
        val app = AppDriver().launch()
        assertNotNull("privacy consent shown", app.view("btn_agree"))
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        // Agreeing stores "1" under PrivacyisAgree, the same flag the later tests set to skip
        // consent.
        assertEquals("1", PrefsStore.getString("PrivacyisAgree"))
        assertTrue(app.top is LoginAccountActivity)
    }

    /** The boot JSON lists this version (1.2.5), with [link] as its page; the update JSON gives a download address. */
    private fun holding(link: String = "") = { dir: File ->
        val envs = File(dir, "environments.json")
        envs.writeText(envs.readText().replaceFirst("\"link\": \"\", \"version\": []", "\"link\": \"$link\", \"version\": [\"1.2.5\"]")
            .replaceFirst("\"plugin_apk_download_url\": \"\"", "\"plugin_apk_download_url\": \"{base}/download/njnqt.apk\""))
    }

    @Test fun aBootJsonListingThisVersionHoldsTheStart() = withServer(holding()) {
        // Marks consent as already given, so the start goes straight to the boot check.
        PrefsStore.putString("PrivacyisAgree", "1", true)
        val app = AppDriver().launch()
        app.until { app.top is AppBootActivity }
        assertTrue(app.top.javaClass.name, app.top is AppBootActivity)
        // Update opens the update JSON's download address (in a browser, outside the app).
        app.until { (app.top as AppBootActivity).updateBean != null }
        // updateBean must be loaded first; the wait above ensures that before the click.
        app.view("update_button")!!.performClick()
        // The test expects the edited {base} to have become the server's address. The browser
        // start is read from Robolectric's queue of started activities.
        assertEquals("http://127.0.0.1:8090/njnqt/download/njnqt.apk", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        // Continue hands its result back to the start, which goes on to the login.
        app.tap("continue_button").until { app.top is LoginAccountActivity }
        assertTrue(app.top.javaClass.name, app.top is LoginAccountActivity)
    }

    @Test fun aBootPageContinuesThroughItsJavaScriptInterface() = withServer(holding("{base}/appboot/hold.html")) {
        PrefsStore.putString("PrivacyisAgree", "1", true)
        val app = AppDriver().launch()
        app.until { app.top is AppBootWebActivity }
        val page = (app.top as AppBootWebActivity).binding.webView
        // Takes the object the activity registered on its WebView under JS_BRIDGE_TAG. This is the
        // same object a page's script would call.
        val bridge = shadowOf(page).getJavascriptInterface(AppBootWebActivity.JS_BRIDGE_TAG) as AppBootWebActivity.InnerJavascriptInterface
        // Sends the message a boot page sends to continue, with runContinueApp as both the scheme
        // and the port.
        bridge.postMessage("runContinueApp://{\"port\":\"runContinueApp://\",\"data\":{}}")
        app.until { app.top is LoginAccountActivity }
        assertTrue(app.top.javaClass.name, app.top is LoginAccountActivity)
    }

    /**
     * No server is started here, so the start's requests go unanswered.
     */
    @Test fun withTheServerDownTheStartShowsTheStatusPage() {
        PrefsStore.putString("PrivacyisAgree", "1", true)
        val app = AppDriver().launch()
        // The safe call and the == true treat any other top screen as not yet there.
        app.until { (app.top as? WplInitActivity)?.supportFragmentManager?.fragments?.any { it is MainStatusFragment } == true }
        val init = app.top as WplInitActivity
        assertTrue(init.supportFragmentManager.fragments.any { it is MainStatusFragment })
    }
}
