/*
 * Watches a media content URI and reports new screenshots to a listener. Each change first asks
 * for image permission through the top activity's fragment manager. After a grant, the newest
 * image is queried, and its path, time taken and size are filtered by a time window, the screen
 * size and path keywords, then deduplicated before the listener is called. The requesting flag is
 * shared across these steps: it blocks further changes while a permission request or its denial
 * dialog is pending. It is cleared on a grant, by either dialog button, or when no top activity is
 * left.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.core.R
import com.quaralia.core.util.EpointAppManager
import com.quaralia.epointscreenshot.provider.IPermissionUIServiceProvider
import java.util.Locale

internal open class ScreenshotObserver(
    private var context: Context,
    uri: Uri,
    handler: Handler,
    private var listener: ScreenshotListener?
) : MediaObserver(uri, handler) {
    /**
     * Images taken before this construction time are never reported.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Set while permission is being requested. Any change that arrives in the meantime is dropped
     * rather than queued.
     */
    private var requesting = false
    /**
     * Real display size, read once at construction and used to reject images larger than the
     * screen in both orientations.
     */
    private var screenSize: Point?
    private val recentPaths: MutableList<String?> = ArrayList<String?>()

    init {
        screenSize = readScreenSize()
    }

    override fun onChange(mContentUri: Uri) {
        if (requesting) {
            return
        }
        val act = EpointAppManager.getInstance().stackTopActivity
        // Without an AppCompatActivity on top, the change is ignored and requesting stays false,
        // so a later change can try again.
        val actCompat = (if (act is AppCompatActivity) act else null) ?: return
        val fm = actCompat.getSupportFragmentManager() ?: return
        requesting = true
        PermissionRequestManager.enqueueRequest(
            fm, PermissionHelper.PERMISSION_MEDIA_IMAGES
        ) { granted ->
            if (granted) {
                requesting = false
                queryLatestScreenshot()
            } else {
                // After a denial, requesting stays true until a dialog button is pressed. If no
                // activity is on top, it is reset immediately instead.
                showPermissionDialog(
                    EpointAppManager.getInstance().stackTopActivity ?: run { requesting = false; return@enqueueRequest }
                )
            }
        }
    }

    private fun queryLatestScreenshot() {
        var cursor: Cursor? = null
        try {
            // Results are sorted newest first by DATE_ADDED and limited to one row. On R and above
            // the limit is passed as a query parameter; below R it is appended to the sort clause.
            cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.getContentResolver().query(
                    contentUri.buildUpon()
                        .appendQueryParameter("limit", "1").build(),
                    ScreenshotObserver.Companion.MEDIA_PROJECTION,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc "
                )
            } else {
                context.getContentResolver().query(
                    contentUri,
                    ScreenshotObserver.Companion.MEDIA_PROJECTION,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
                )
            }
            if (cursor == null) {
                return
            }
            if (cursor.moveToFirst()) {
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
                val heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
                val data = cursor.getString(dataIndex)
                val dateTaken = cursor.getLong(dateTakenIndex)
                val width: Int
                val height: Int
                // getColumnIndex returns -1 for a missing column. In that case the size is read
                // from the image file's header instead.
                if (widthIndex >= 0 && heightIndex >= 0) {
                    width = cursor.getInt(widthIndex)
                    height = cursor.getInt(heightIndex)
                } else {
                    val size = decodeSize(data!!)
                    width = size.x
                    height = size.y
                }
                handleScreenshot(data, dateTaken, width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed whether the row was handled or an exception was thrown.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
    }

    /**
     * Determines if data is a duplicate.
     *
     */
    private fun isDuplicate(data: String): Boolean {
        // Also records the path: a new path is added, so two calls with the same path return false
        // and then true.
        if (recentPaths.contains(data)) {
            return true
        }
        // Caps the history near 20 entries. At 20, the oldest five are dropped before adding, so
        // the size goes from 20 to 16 and then grows again.
        if (recentPaths.size >= 20) {
            for (i in 0..<5) {
                recentPaths.removeAt(0)
            }
        }
        recentPaths.add(data)
        return false
    }

    /**
     * Determines if it is a screenshot.
     *
     * @param data the media data.
     * @param dateTaken the date taken.
     * @param width the image width.
     * @param height the image height.
     * @return true is a screenshot.
     */
    private fun isScreenshot(data: String, dateTaken: Long, width: Int, height: Int): Boolean {
        // taken before the observer started, or more than 10s ago
        if (dateTaken < startTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            // Example: if the observer started at 1000 ms and it is now 15000 ms, a shot taken at
            // 4000 ms is 11 s old and is rejected. dateTaken and startTime are both milliseconds
            // since the epoch.
            return false
        }
        // fits the screen neither in portrait nor in landscape
        if (screenSize != null && !(width <= screenSize!!.x && height <= screenSize!!.y) && (height > screenSize!!.x || width > screenSize!!.y)) {
            // An image is rejected only if it fits neither way. With a 1080x2400 screen, a
            // 2400x1080 image passes as landscape, while a 1200x2500 image exceeds both and is
            // rejected. A null screen size skips this check.
            return false
        }
        // data is empty
        if (TextUtils.isEmpty(data)) {
            return false
        }
        val lowerCasePhotoPath = data.lowercase(Locale.getDefault())
        // Matching is a substring test on the lowercased path, so any folder or file name that
        // contains a keyword qualifies.
        for (keyWord in ScreenshotObserver.Companion.SCREENSHOT_KEYWORDS!!) {
            if (lowerCasePhotoPath.contains(keyWord!!)) {
                return true
            }
        }
        return false
    }

    /**
     * Calculates the size of a screenshot by using BitmapFactory.
     *
     * @param data the media data.
     * @return the size of the screenshot.
     */
    private fun decodeSize(data: String): Point {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // Only the bounds are decoded, so no pixel memory is allocated. The returned width and
        // height come from the options.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(data, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * Returns the screen size.
     *
     * @return the screen size.
     */
    private fun readScreenSize(): Point? {
        var screenSize: Point? = null
        try {
            screenSize = Point()
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // getRealSize includes the system bars, giving the full display size in pixels.
            windowManager.getDefaultDisplay().getRealSize(screenSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return screenSize
    }

    private fun handleScreenshot(path: String, time: Long, w: Int, h: Int) {
        // path 是内容路径，time 是 takeTime 是创建时间，w,h 是大小
        if (!isScreenshot(path, time, w, h)) {
            return
        }
        if (isDuplicate(path)) {
            return
        }
        // If the listener is null, an accepted screenshot is recorded in the history but not
        // reported.
        listener?.onScreenshot(path)
    }

    private fun showPermissionDialog(context: Context) {
        val title = context.getString(R.string.permission_request)
        val contentFormat = context.getString(R.string.permission_remind_content)
        // The format string receives the app name, the storage permission label and the screenshot
        // feature label, in that order.
        val content = String.format(
            contentFormat,
            context.getString(R.string.app_name),
            context.getString(R.string.permission_storage),
            context.getString(R.string.permission_fun_screenshot)
        )
        val positiveTxt: String = context.getString(R.string.permission_goset)
        // Both buttons reset requesting so that the next media change can ask again. This button
        // also opens the settings screen.
        val confirmListener = DialogInterface.OnClickListener { dialog, which ->
            this.requesting = false
            PermissionHelper.goToSetting(context)
            dialog.dismiss()
        }
        val negativeTxt: String = context.getString(R.string.cancel)
        // cancelable is false, so only the two buttons can close the dialog and clear requesting.
        showAlertDialog(
            context,
            title,
            content,
            false,
            positiveTxt,
            confirmListener,
            negativeTxt
        ) { dialog, which ->
            this.requesting = false
            dialog.dismiss()
        }
    }

    fun showAlertDialog(
        context: Context?,
        title: String,
        message: String,
        cancelable: Boolean,
        positive: String,
        positiveClick: DialogInterface.OnClickListener,
        negative: String,
        negativeClick: DialogInterface.OnClickListener
    ) {
        // falls back to a plain AlertDialog when no provider is registered
        val provider = ServiceLocator.get(IPermissionUIServiceProvider::class.java)
        if (provider != null) {
            // When a provider is registered, a null context skips the dialog entirely.
            provider.showPermissionDialog(context ?: return, title, message, cancelable, positive, positiveClick, negative, negativeClick)
        } else {
            AlertDialog.Builder(context).setCancelable(cancelable).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveClick).setNegativeButton(negative, negativeClick).create()
                .show()
        }
    }

    companion object {
        /**
         * Columns read from the newest image.
         */
        private val MEDIA_PROJECTION = arrayOf<String?>(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
        )
        /**
         * Lower-case substrings matched against the lowercased image path. Spaced, underscored,
         * hyphenated and joined spellings are each listed.
         */
        private val SCREENSHOT_KEYWORDS = arrayOf<String?>(
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
        )
    }
}
