/*
 * Process-wide single instance used in two steps: capture stores the view, folder, mode, file name
 * and callback, and start draws and saves the picture and then clears the view and callback. If
 * start runs without a capture before it, or runs twice, the extra call returns without calling
 * anything.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream

/**
 * Screenshot of a page for io.screenShot: [capture] sets it up, [start] draws the view ("1": the
 * whole web page, "0": what shows on screen) into a JPEG in the given folder and reports
 * {"path": file} (or {"error": text}) to the callback.
 */
class ScreenCapture private constructor() {
    private var view: View? = null
    private var dir = ""
    private var full = true
    private var name = ""
    private var callback: ((JsonObject) -> Unit)? = null

    fun capture(view: View, dir: String, type: String, name: String, activity: Activity?, callback: (JsonObject) -> Unit) {
        this.view = view
        this.dir = dir
        // Any type other than "1" means the visible part only.
        this.full = type == "1"
        this.name = name
        this.callback = callback
    }

    fun start() {
        // With no pending capture, nothing is reported.
        val v = view ?: return
        val result = JsonObject()
        try {
            // contentHeight is in CSS pixels, so it is scaled by density. For example, 2000 × 3.0
            // gives 6000 px, and never less than the view's own height. The full-page mode applies
            // only to a WebView.
            val height = if (full && v is WebView) (v.contentHeight * v.resources.displayMetrics.density).toInt().coerceAtLeast(v.height) else v.height
            // createBitmap rejects zero sizes, so a view not yet laid out still gives a 1×1 image
            // instead of throwing.
            val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // JPEG has no alpha, so a white fill keeps transparent areas from turning black.
            canvas.drawColor(Color.WHITE)
            v.draw(canvas)
            val file = File(dir, name)
            // Creates missing folders; the name may also hold sub-folders.
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            bmp.recycle()
            result.addProperty("path", file.path)
        } catch (e: Exception) {
            // An IOException or an invalid size is reported to the callback instead of thrown.
            result.addProperty("error", e.toString())
        }
        // Cleared before the callback runs, so a callback that calls capture again starts fresh.
        view = null
        callback?.invoke(result)
        callback = null
    }

    companion object {
        private val instance = ScreenCapture()
        @JvmStatic fun get() = instance
    }
}
