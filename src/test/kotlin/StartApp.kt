/*
 * Runs the app as a program under Robolectric, with a platform server built from stubs/server/data
 * and started for the run. Each step prints the top activity and the screen's texts, and saves a
 * picture when one can be taken.
 */
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.PlatformServer
import support.AppDriver
import java.io.File

/**
 * The program's start (README), not a test: starts the stand-in platform server on 127.0.0.1:8090,
 * then the app from its manifest under Robolectric; prints what the screen shows at each step and
 * writes PNGs of it to target/screens. Steps: the launch (privacy consent), agreeing, then the login
 * screen; with -Dstart.login=account/password it also logs in and shows the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private lateinit var server: PlatformServer

    @Before fun startServer() {
        // The server is started here, before the app is launched, so the app's first requests find
        // it.
        server = PlatformServer.start(8090, File("stubs/server/data"))
    }

    @After fun stopServer() = server.stop()

    @Test fun start() {
        val app = AppDriver().launch()
        show(app, "1-launch")
        // The wait ends as soon as the init screen is gone, whatever screen comes next.
        app.tap("btn_agree").until { app.top.javaClass.simpleName != "WplInitActivity" }
        show(app, "2-after-agreeing")
        // Without the property, the run stops after the consent step.
        val login = System.getProperty("start.login") ?: return
        // Splits at the first slash only, so a password may itself contain one. A value with no
        // slash fails here.
        val (account, password) = login.split('/', limit = 2)
        app.tap("iv_privacy_check").type("et_account", account).type("et_password", password).tap("btn_login")
            .until { app.top.javaClass.simpleName == "WplMainActivity" }
        show(app, "3-after-login")
    }

    private fun show(app: AppDriver, name: String) {
        println("== $name: ${app.top.javaClass.name}")
        app.texts().forEach { println("   $it") }
        val png = File("target/screens/$name.png")
        // A failed picture is ignored, so only the texts are printed.
        runCatching { app.screenshot(png) }.onSuccess { println("   (picture: $png)") }
    }
}
