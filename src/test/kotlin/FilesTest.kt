/*
 * Robolectric tests that send feedback, a crash log and an update check through the app to the
 * StandInServer and inspect what it received. The server rule's setup edits the environment file
 * before it is served, giving APPKEY a release entry so the update check has a newer version to
 * offer than the app's own. received is the directory in which the server stores uploaded files.
 */
import android.os.Looper
import com.google.gson.JsonParser
import com.quaralia.app.crash.CrashActivity
import com.quaralia.app.view.FeedbackActivity
import com.quaralia.app.view.LoginAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import support.AppDriver
import support.StandInServer
import java.io.File

/** Feedback, the crash report and the update check, each reaching the server. */
@RunWith(RobolectricTestRunner::class)
class FilesTest {
    @get:Rule val server = StandInServer { dir ->
        // A release newer than the app's 1.2.5.
        val file = File(dir, "environments.json")
        // Takes the first environment in the array and adds the release object to its APPKEY app.
        val envs = JsonParser.parseString(file.readText()).asJsonArray
        envs[0].asJsonObject.getAsJsonObject("apps").getAsJsonObject("APPKEY").add("release", JsonParser.parseString(
            """{"version": "1.2.6", "updatedesc": "修复已知问题", "downloadurl": "{base}/download/njnqt-1.2.6.apk"}"""))
        file.writeText(envs.toString())
    }

    /**
     * Read from the running server each time; !! fails the test when it has not started.
     */
    private val received get() = server.server!!.received()

    private fun mainScreen(): AppDriver = AppDriver().logIn().let { app -> app.until { "意见反馈" in app.texts() } }

    @Test fun feedbackTextReachesTheServer() {
        val app = mainScreen()
        app.clickRow("意见反馈").until { app.top is FeedbackActivity }
        app.type("feedback_input", "通讯录搜索太慢").click("提交")
        app.until { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" }
        // The server writes feedback as the login id, a tab, the text and a newline; one
        // submission makes exactly one line.
        assertEquals("zhangwei\t通讯录搜索太慢\n", File(received, "feedback.txt").readText())
    }

    @Test fun anUncaughtExceptionOpensTheCrashReportWhichUploadsTheLog() {
        val app = AppDriver().launch()
        // Accepting the privacy dialog leads to the login screen; the crash path needs no login.
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        // What the platform does with an exception no code on the main thread catches.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, IllegalStateException("boom"))
        app.until { app.top is CrashActivity }
        app.click("提交报告")
        // Waits until a file ending in .crash arrives, then expects exactly one such file.
        app.until { received.listFiles()!!.any { it.name.endsWith(".crash") } }
        val log = received.listFiles()!!.single { it.name.endsWith(".crash") }.readText()
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom"))
    }

    @Test fun aNewerReleaseIsOfferedByTheUpdateCheck() {
        val app = mainScreen()
        val offer = "发现新版本:V1.2.6"
        // The starts already offered it once each (login screen, main screen); 检查更新 offers it again.
        app.clickRow("系统设置").until { "检查更新" in app.texts() }
        // Counting rather than checking presence tells the new offer apart from those already
        // showing.
        val before = app.texts().count { it == offer }
        app.clickRow("检查更新").until { app.texts().count { it == offer } > before }
        assertEquals(before + 1, app.texts().count { it == offer })
    }
}
