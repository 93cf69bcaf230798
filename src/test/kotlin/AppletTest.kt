import android.Manifest
import android.content.pm.ShortcutManager
import android.view.View
import android.webkit.WebView
import com.quaralia.ec.process.ECAliveA
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.workplatform.features.main.WplMainActivity
import com.taobao.weex.bridge.JSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppDriver
import support.StandInServer
import unnamed.AudioRecorder
import unnamed.DialogHelper
import unnamed.PrefsStore
import unnamed.WplRouter
import java.io.File
import java.net.URI

/** The EC container: H5 pages and applets opened from the portal, their JS bridge and checks, menu, keep-alive, Weex cards. */
@RunWith(RobolectricTestRunner::class)
class AppletTest {
    @get:Rule val server = StandInServer()

    private val files get() = RuntimeEnvironment.getApplication().filesDir

    private fun mainScreen(): AppDriver = AppDriver().logIn().let { app -> app.until { "待办事项" in app.texts() } }

    /** Taps the grid item that shows [text]. */
    private fun tapItem(app: AppDriver, text: String): AppDriver {
        generateSequence(app.find(text) ?: error("no \"$text\" among ${app.texts()}")) { it.parent as? View }
            .first { it.isClickable }.performClick()
        return app.settle()
    }

    private fun web(app: AppDriver): WebView? = app.first { it is WebView } as WebView?

    /** The address the top page's web view loaded last. */
    private fun loaded(app: AppDriver): String? = web(app)?.let { shadowOf(it).lastLoadedUrl }

    /** Calls the JS bridge as the page's prompt would; the script the page gets back. */
    private fun call(app: AppDriver, request: String): String {
        val web = web(app)!!
        shadowOf(web).webChromeClient.onJsPrompt(web, web.url, "EpointJSBridge://$request", "", null)
        app.settle(500)
        return shadowOf(web).lastEvaluatedJavascript
    }

    /** Taps the "more" button of the applet's toolbar. */
    private fun more(app: AppDriver): AppDriver {
        (app.view("toolbar_right_a") as ECPrimeAuxiliaryView).ivMain.performClick()
        return app.settle()
    }

    private fun openTodo(app: AppDriver) = tapItem(app, "待办事项").until { loaded(app)?.contains("/todo/") == true }

    @Test fun portalEntrancesOpenTheirPagesAndAnAppletsJsCallsAreAnsweredAndChecked() {
        val app = mainScreen()
        tapItem(app, "通知公告").until { loaded(app) != null }
        assertTrue(loaded(app), loaded(app)!!.startsWith("http://127.0.0.1:8090/njnqt/h5/notice.html?"))
        app.top.finish()
        openTodo(app.settle())
        assertTrue(loaded(app), loaded(app)!!.startsWith("file://$files/ec/applets/todo/1.0.0/index.html"))
        // A download the page starts opens the file's address; a recording it stops is stopped.
        val phone = shadowOf(RuntimeEnvironment.getApplication())
        shadowOf(web(app)).downloadListener.onDownloadStart("http://127.0.0.1:8090/files/a.pdf", "", "", "application/pdf", 1)
        assertEquals("http://127.0.0.1:8090/files/a.pdf", phone.nextStartedActivity.dataString)
        phone.grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO)
        val page = web(app)!!
        shadowOf(page).webChromeClient.onJsPrompt(page, page.url, "EpointJSBridge://audio:6/startRecord?{}", "", null)
        app.until { "录音权限" in app.texts() }.click("确定").until { AudioRecorder.getInstance().isRecording }
        assertTrue(AudioRecorder.getInstance().isRecording)
        assertTrue(call(app, "audio:7/stopRecord?{}").contains("\"path\""))
        assertFalse(AudioRecorder.getInstance().isRecording)
        app.top.finish()

        WplRouter.openMiniApp(app.settle().top as WplMainActivity, "nqtdemo")
        app.settle().until { loaded(app)?.contains("nqtdemo") == true }
        assertTrue(loaded(app), loaded(app)!!.startsWith("file://$files/ec/applets/nqtdemo/1.0.0/index.html"))
        assertFalse(File(files, "ec/applets/nqtdemo/1.0.0/1.0.0").exists())

        val device = call(app, "device:1/getDeviceInfo?{}")
        assertTrue(device, device.startsWith("javascript:JSBridge._handleMessageFromNative({\"responseId\":\"1\""))
        assertTrue(device, device.contains("\"osType\":\"android\""))
        // The cst group exists only once event.config has asked for it.
        assertTrue(call(app, "cst:2/getStorage?{}").contains("接口未注册"))
        call(app, "event:3/config?{\"jsApiList\":[{\"cst\":\"CSTApi\"}]}")
        assertFalse(call(app, "cst:4/getStorage?{}").contains("接口未注册"))
        // Playing a sound asks the user first in a mini program.
        call(app, "audio:5/startPlay?{\"url\":\"a.mp3\"}")
        assertTrue(app.texts().toString(), "播放权限" in app.texts())
    }

    @Test fun theDeviceListAndTheHelpCentreOpenAsApplets() {
        val app = mainScreen()
        WplRouter.openAppInternal(app.top as WplMainActivity, "devicelist")
        app.settle().until { loaded(app)?.contains("/devicelist/") == true }
        assertEquals("h5://devicelist", app.top.intent.getStringExtra("pageUrl"))
        app.top.finish()
        WplRouter.openH5Page(app.settle().top as WplMainActivity, "helpcenter", "helpcenter/maintenance", "", false)
        app.settle()
        assertEquals("h5://helpcenter/maintenance", app.top.intent.getStringExtra("pageUrl"))
    }

    @Test fun theMoreMenuPutsTheAppletOnTheFloatingWindowAndTheBubbleShowsOnTheMainScreen() {
        val app = mainScreen()
        openTodo(app)
        tapItem(more(app), "添加到浮窗")
        // The applet goes to the floating window and the main screen shows the bubble.
        app.until { app.top is WplMainActivity && app.view("ec_floating_view") != null }
        assertTrue(PrefsStore.getString("Floating_Datas").contains("todo;"))
        assertTrue(app.top is WplMainActivity)
        assertTrue(app.view("ec_floating_view") != null)
    }

    @Test fun anAppletRunsInTheFirstFreeAliveSlotAndItsShortcutOpensItWhileTheAppIsDown() {
        val app = mainScreen()
        openTodo(app)
        assertTrue(app.top.javaClass.name, app.top is ECAliveA)
        tapItem(more(app), "添加到桌面")
        val shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        // The app is closed; the launcher opens the shortcut: the applet comes up in its alive slot.
        val again = AppDriver().launch(shortcut.intent!!)
        again.until { loaded(again)?.contains("/todo/") == true }
        assertTrue(again.top.javaClass.name, again.top is ECAliveA)
        // An applet that the start is asked for (as the shortcut hands it on to the launcher) opens over the main screen.
        val started = AppDriver().launch(DialogHelper.getLaunchIntent(RuntimeEnvironment.getApplication()).putExtra("appId", "nqtdemo"))
        started.until { loaded(started)?.contains("/nqtdemo/") == true }
        assertTrue(started.top.javaClass.name, started.top.javaClass == ECWebActivity::class.java)
    }

    @Test fun aWeexCardDownloadsItsBundleShowsItsErrorStateAndAnswersItsModuleCalls() {
        val app = mainScreen()
        val card = app.until { app.first { it is ECWeexCardView } != null }.first { it is ECWeexCardView } as ECWeexCardView
        app.until { card.errorLiveData.value != null }
        val bundle = File(URI(card.sdkInstance!!.bundleUrl)).canonicalFile
        assertEquals(File(files, "ec/applets/nqtcard/1.0.0/index.js").canonicalFile, bundle)
        assertTrue(bundle.exists())
        assertTrue(card.errorLiveData.value!!.message!!.contains("not available"))
        var answer: Any? = null
        card.messageCenter!!.call("device", "getDeviceInfo", "{}", object : JSCallback {
            override fun invoke(data: Any?) { answer = data }
            override fun invokeAndKeepAlive(data: Any?) { answer = data }
        })
        app.settle(200)
        assertTrue(answer.toString(), answer.toString().contains("\"osType\":\"android\""))
    }
}
