import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import com.eldero.android.jssdklib.CordovaWebViewImpl
import com.eldero.android.jssdklib.intent.WebviewCountActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanBase
import com.quaralia.app.view.ChangeEnvironmentActivity
import com.quaralia.app.view.LoginAccountActivity
import com.quaralia.ec.core.bridge.ECWebView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader
import com.quaralia.ejs.view.cardview.ExpandableWebCardView
import com.quaralia.epointhandwrite.EpointSignPadActivity
import com.quaralia.epointhandwrite.view.SignPadView
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.JsSdkRoutes
import support.AppDriver
import support.DeviceMediaStore
import support.StandInServer
import unnamed.DensityUtil
import unnamed.WplRouter
import java.io.File

/** Pages and what they call: the portal's web card, EJS applets, the signature pad, QR codes and the JS-SDK page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPagesTest {
    @get:Rule val server = StandInServer()

    private val base = "http://127.0.0.1:8090/njnqt"

    /** The 通知公告 page of the portal, an H5 page in the EC container. */
    private fun noticePage(app: AppDriver): ECWebView {
        app.until { "通知公告" in app.texts() }
        generateSequence(app.find("通知公告")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        app.until { app.first { it is ECWebView } != null }
        return app.first { it is ECWebView } as ECWebView
    }

    /** A bridge call as the page makes it (prompt); the page's answer to it. */
    private fun call(app: AppDriver, web: WebView, prompt: String): String {
        shadowOf(web).webChromeClient!!.onJsPrompt(web, web.url, prompt, "", null)
        app.settle(300)
        return shadowOf(web).lastEvaluatedJavascript.orEmpty()
    }

    @Test fun aPortalWebCardLoadsItsPageExpandsAndAnswersItsScript() {
        val app = AppDriver().logIn()
        app.until { app.first { it is ExpandableWebCardView } != null }
        val card = app.first { it is ExpandableWebCardView } as ExpandableWebCardView
        val web = card.getWebView()!!
        assertEquals("$base/h5/card.html", shadowOf(web).lastLoadedUrl)
        app.click("展开")
        assertTrue(card.expanded)
        assertEquals(DensityUtil.dp2px(400f) + DensityUtil.dp2px(40f), card.layoutParams.height)
        shadowOf(web).webViewClient.onPageFinished(web, "$base/h5/card.html")
        val answer = call(app, web, "EpointJSBridge://device:7/getDeviceInfo?{}")
        assertTrue(answer, answer.startsWith("window.JSBridge&&JSBridge._handleMessageFromNative({\"responseId\":\"7\",\"responseData\":{\"code\":1"))
        assertTrue(answer, "\"osType\":\"android\"" in answer)
    }

    @Test fun anAppletAddressOpensTheInstalledAppletFromThePluginAndFromAScannedCode() {
        val app = AppDriver().logIn()
        PluginRouter.getInstance().invokeByPath(app.top, "ejs.provider.openNewPage", mapOf("pageUrl" to "h5://nqtdemo"), null)
        app.until { app.top is Epth5AppletsWebLoader }
        assertTrue(app.top.javaClass.name, app.top is Epth5AppletsWebLoader)
        val loaded = app.first { it is WebView }?.let { shadowOf(it as WebView).lastLoadedUrl }.orEmpty()
        assertTrue(loaded, loaded.startsWith("file:") && loaded.endsWith("/epth5/nqtdemo/index.html"))
        assertTrue(File(Uri.parse(loaded).path!!).isFile)
        // The page asks for a picture; the album answers OK with none picked: the page still gets its answer.
        val web = app.first { it is WebView } as WebView
        var answered = false
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { answered = true }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent(): Intent? = null
        })
        val device = shadowOf(RuntimeEnvironment.getApplication())
        val pick = device.nextStartedActivityForResult
        device.nextStartedActivity
        shadowOf(app.top).receiveResult(pick.intent, Activity.RESULT_OK, Intent())
        assertTrue(answered)
        app.top.finish()
        app.settle().until { app.top is WplMainActivity }
        WplRouter.handleQrResult(app.top as WplMainActivity, "h5://nqtdemo.debug?type=card")
        app.until { app.top is Epth5AppletsWebLoader }
        val debug = app.first { it is WebView }?.let { shadowOf(it as WebView).lastLoadedUrl }.orEmpty()
        assertTrue(debug, debug.endsWith("/epth5_debug/nqtdemo/index.html?type=card"))
    }

    @Test fun aPageGetsTheSignatureDrawnOnThePad() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        call(app, web, "EpointJSBridge://util:11/invokePluginApi?{\"path\":\"epointhandwrite.provider.openNewPage\",\"dataMap\":{\"method\":\"goHandWritePage\",\"remind\":\"请签名\"}}")
        app.until { app.top is EpointSignPadActivity }
        val pad = app.first { it is SignPadView }!!
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 260f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10L * x.toLong(), action, x, 40f + x / 2, 0))
        }
        app.tap("handwrite_save").until { app.top !is EpointSignPadActivity }
        val answer = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        assertTrue(answer, "\"responseId\":\"11\"" in answer && "\"type\":\"opinion_sign\"" in answer)
        val path = Regex("\"path\":\"([^\"]+\\.png)\"").find(answer)!!.groupValues[1]
        assertTrue(File(path).length() > 0)
    }

    @Test fun aPageAskingThePadForAnUnknownMethodIsAnswered() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        val answer = call(app, web, "EpointJSBridge://util:12/invokePluginApi?{\"path\":\"epointhandwrite.provider.openNewPage\",\"dataMap\":{\"method\":\"goNowhere\"}}")
        assertTrue(answer, "\"responseId\":\"12\"" in answer && "unsupported method goNowhere" in answer)
        assertTrue(app.top is ECWebActivity)
    }

    @Test fun aLinkToAnotherAppOpensItAsABrowsableLink() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("intent://open?id=42#Intent;scheme=otherapp;end")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("otherapp://open?id=42", opened.dataString)
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Config(shadows = [DeviceMediaStore::class])
    @Test fun aQrPictureFromTheAlbumFillsThePlatformAddress() {
        val url = "http://127.0.0.1:8090/njnqt-test/rest/mobileappclient/"
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "platform-qr.png")
        picture.outputStream().use { ScanUtil.buildBitmap(url, HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val app = AppDriver().launch()
        app.tap("btn_agree").until { app.top is LoginAccountActivity }
        app.tap("tv_change_platform").until { app.top is ChangeEnvironmentActivity }
        app.tap("btn_scan_url")
        val capture = app.top
        assertEquals("CustomCaptureActivity", capture.javaClass.simpleName)
        // The album is another app: its pick request is answered with the picture, as a device would.
        app.view("album_button")!!.performClick()
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        val pick = shadowApp.nextStartedActivityForResult
        shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = Uri.parse("content://media/external/images/media/1")
        shadowOf(capture.contentResolver).registerInputStream(picked, picture.inputStream())
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        app.settle().until { app.top is ChangeEnvironmentActivity }
        assertEquals(url, (app.view("et_platform_url") as EditText).text.toString())
        // The scan is over: the next one opens the capture screen again.
        app.tap("btn_scan_url")
        assertEquals("CustomCaptureActivity", app.top.javaClass.simpleName)
    }

    @Test fun aPageMakesAQrCodeAndReadsItBack() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        val made = call(app, web, "EpointJSBridge://util:21/createQRCode?{\"qrCodeStr\":\"南京农青通 nqt-0042\",\"size\":300}")
        val img = Regex("\"img\":\"data:image/jpeg;base64,([^\"]+)\"").find(made)?.groupValues?.get(1) ?: error(made)
        val read = call(app, web, "EpointJSBridge://util:22/recognizeQRCode?{\"imgBase64\":\"$img\"}")
        assertTrue(read, "\"responseId\":\"22\"" in read && "\"corePath\":\"南京农青通 nqt-0042\"" in read)
    }

    @Test fun aScanThatOpenedNoScreenDoesNotHoldUpTheNext() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        call(app, web, "EpointJSBridge://util:41/scan?{\"type\":{\"qr\":1}}")
        assertTrue(app.top is ECWebActivity)
        call(app, web, "EpointJSBridge://util:42/scan?{}")
        assertEquals("CustomCaptureActivity", app.top.javaClass.simpleName)
    }

    @Test fun theJsSdkPageStaysBlankWhenTheAppCheckRefuses() {
        val app = AppDriver().logIn()
        val web = noticePage(app)
        call(app, web, "EpointJSBridge://event:31/config?{\"jsApiList\":[{\"nqt_custom\":\"NQTCustomApi\"}]}")
        call(app, web, "EpointJSBridge://nqt_custom:32/openJsApp?{\"url\":\"$base/h5/policy.html\",\"title\":\"政策查询\"}")
        app.until { app.top is WebviewCountActivity }
        assertTrue(app.top.javaClass.name, app.top is WebviewCountActivity)
        assertEquals(1, JsSdkRoutes.CHECKS.get())
        assertFalse(CordovaWebViewImpl.isvalid)
        val page = app.top as WebviewCountActivity
        assertEquals("政策查询", page.title_txt.text.toString())
        assertNotEquals("$base/h5/policy.html", shadowOf(page.webView).lastLoadedUrl)
    }
}
