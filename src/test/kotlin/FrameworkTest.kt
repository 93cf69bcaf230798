/*
 * Robolectric tests of the framework layers the app uses: a page route must start its activity, a
 * plugin path must reach its operation and answer through the callback, the service locator must
 * return the expected provider, and a real request to the StandInServer must store the config or
 * report a refusal. Answer records what a ResponseCallback is told, so a test can wait on done and
 * then check response or failure.
 */
import com.google.gson.JsonObject
import com.quaralia.app.view.ChangeEnvironmentActivity
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workarea.project.service.NQTInitServiceImpl
import com.quaralia.workplatform.service.provider.IWplInitServiceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppDriver
import support.StandInServer
import unnamed.LaunchConfigManager
import unnamed.PrefsStore
import unnamed.ResponseCallback
import unnamed.ServiceLocator

/** The shared framework as AppApplication joins it: page router, plugin router, service lookup, HTTP layer. */
@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    @get:Rule val server = StandInServer()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Collects what a ResponseCallback is told. */
    private class Answer : ResponseCallback<JsonObject> {
        var response: JsonObject? = null
        var failure: String? = null
        var done = false
        // Either callback sets done, so waiting on done ends on success and failure alike; failure
        // joins code and message, so -1 with message x gives "-1 x".
        override fun onResponse(response: JsonObject?) { this.response = response; done = true }
        override fun onFailure(code: Int, message: String?, data: JsonObject?) { failure = "$code $message"; done = true }
    }

    @Test fun routePathOpensItsActivity() {
        PageRouter.getsInstance().build("/activity/changeenv").navigation()
        // Robolectric records the activity the router started as the application's next started
        // activity, whose class name is compared.
        assertEquals(ChangeEnvironmentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test fun pluginPathReachesItsOperationAndCallback() {
        val hash = Answer()
        PluginRouter.getInstance().invokeByPath(app, "sm.provider.operation", mapOf("method" to "encryptSM3", "plaintext" to "abc"), hash)
        // The response's result field must equal the fixed hex string for plaintext abc.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", hash.response?.get("result")?.asString)
        val unknown = Answer()
        PluginRouter.getInstance().invokeByPath(app, "sm.provider.operation", mapOf("method" to "nothing"), unknown)
        // An unknown method must fail through onFailure rather than throw.
        assertTrue(unknown.failure, unknown.failure!!.contains("unsupported method"))
    }

    @Test fun serviceLookupReturnsTheMostDerivedProvider() {
        // IWplInitServiceProvider must resolve to NQTInitServiceImpl.
        assertTrue(ServiceLocator.get(IWplInitServiceProvider::class.java) is NQTInitServiceImpl)
    }

    @Test fun requestReachesTheServerAndComesBackThroughTheCallback() {
        val ok = Answer()
        LaunchConfigManager().loadLaunchConfig(ok)
        // A fresh AppDriver serves only to run the looper until the callback has fired.
        AppDriver().until { ok.done }
        assertEquals(null, ok.failure)
        // A successful launch config leaves the business rest url in preferences.
        assertEquals("http://127.0.0.1:8090/njnqt/rest/", PrefsStore.getString("business-rest-url"))

        // Overrides the stored app key so the next load asks for an app the server does not know.
        PrefsStore.putString("key_AppKey", "NO-SUCH-APP", true)
        val refused = Answer()
        LaunchConfigManager().loadLaunchConfig(refused)
        AppDriver().until { refused.done }
        // The refusal must arrive as a failure naming the unknown key.
        assertTrue(refused.failure, refused.failure!!.contains("unknown app NO-SUCH-APP"))
    }
}
