import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import android.os.Looper
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.workplatform.features.main.WplMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import support.AppDriver
import support.StandInServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.MediaPoller

/** Work the app does on its own: the screenshot dialog, and the upload of the usage records. */
@RunWith(RobolectricTestRunner::class)
class ScreenshotAndRecordsTest {
    @get:Rule val server = StandInServer()

    private val context = RuntimeEnvironment.getApplication()

    /** The device's media store, holding one screenshot just taken. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT))
                .apply { addRow(arrayOf(shot, System.currentTimeMillis(), 100, 100)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            var shot = ""
        }
    }

    @Test fun aScreenshotShowsTheDialogAndYesOpensTheHelpCentrePage() {
        val first = AppDriver().logIn()
        // Robolectric keeps the app's singletons from test to test; a process starts with a fresh media watch.
        MediaPoller::class.java.getDeclaredField("registered").apply { isAccessible = true }.setBoolean(MediaPoller.instance, false)
        MediaPoller.instance.register()
        val png = File(context.filesDir, "Pictures/Screenshots/Screenshot_1.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Media.shot = png.path
        Robolectric.buildContentProvider(Media::class.java).create(MediaStore.AUTHORITY)
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A screenshot while no screen of the app is open is passed over; the next, with the app open, is not.
        first.activities.forEach { it.finish() }
        first.settle(200)
        context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        idle()
        val app = AppDriver().launch()
        app.until { app.top is WplMainActivity }
        context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        app.until { (app.view("image_view") as? ImageView)?.drawable != null }
        assertTrue(app.texts().toString(), "截图遇到问题了吗？" in app.texts())
        assertTrue((app.view("image_view") as ImageView).drawable != null)

        // 是: the EC container is asked for the help centre's feedback page (the container itself is not started here).
        app.view("btn_yes")!!.performClick()
        val started = shadowOf(context)
        val end = System.currentTimeMillis() + 10_000
        while (started.peekNextStartedActivity() == null && System.currentTimeMillis() < end) idle()
        val page = started.peekNextStartedActivity()!!
        assertEquals(ECWebActivity::class.java.name, page.component!!.className)
        assertEquals("h5://helpcenter/pages/feedback/add?type=1&filepath=${png.path}", page.getStringExtra("pageUrl"))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }

    @Test fun yesterdaysRecordsAreUploadedAtTheStartAndRemoved() {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(System.currentTimeMillis() - 86_400_000))
        val records = File(context.filesDir, "dailyrecords/records_$day.json").apply { parentFile!!.mkdirs() }
        records.writeText("""{"2":[{"time":1,"content":"start"}]}""")
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val app = AppDriver().launch()
        app.tap("btn_agree").until { !records.exists() }
        assertFalse(records.exists())
        assertTrue(File(server.server!!.received(), records.name).readText().contains("start"))
    }
}
