/*
 * Decodes barcodes from file paths, URLs, bitmaps and Base64 strings with HMS ScanUtil, generates
 * code images as bitmaps or JPEG data URIs, and launches a scan screen. Path and URL inputs are
 * first turned into a Bitmap and then go through decodeQRCodeFromBitmap, which returns only the
 * first result's original value; generateQRCodeBase64 chains generateQRCode into bitmapToBase64.
 * startScan shares state with the scan screens through globalCallback and scanning: it stores the
 * callback and sets the flag before starting the activity, and CustomCaptureActivity delivers
 * results through globalCallback and resets both in onDestroy.
 */
package com.quaralia.ui.component.scan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.webkit.URLUtil
import com.quaralia.ui.R
import com.quaralia.ui.component.scan.custom.CustomCaptureActivity
import com.quaralia.ui.component.scan.custom.CustomMutilCaptureActivity
import com.quaralia.ui.component.scan.middleware.CaptureHolderActivity
import com.google.gson.JsonObject
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import unnamed.AppContext
import io.reactivex.Observable
import unnamed.PrefsStore

internal object CaptureHelper {

    /**
     * Receiver of the next scan result, set by startScan and read and cleared by the scan
     * activity; null means nobody is waiting.
     */
    internal var globalCallback: ((String) -> Unit)? = null

    /**
     * True from launch until CustomCaptureActivity.onDestroy; startScan refuses to open a second
     * screen while it is set.
     */
    internal var scanning = false

    fun decodeQRCodeFromPath(
        context: Context,
        filePath: String?
    ): Observable<String> {
        // A null or empty path completes the Observable without emitting anything, unlike a failed
        // decode, which emits an error.
        if (filePath.isNullOrEmpty()) {
            return Observable.empty()
        }

        // No scheduler is set here, so the network or file read runs on whatever thread
        // subscribes; a null bitmap from map is turned into an error by RxJava.
        return Observable.just(filePath).map { path ->
            val bitmap = if (URLUtil.isHttpsUrl(filePath) || URLUtil.isHttpUrl(filePath)) {
                val inputStream = URL(path).openConnection().run {
                    // Limits only the connection attempt to 5 seconds; no read timeout is set.
                    connectTimeout = 5000
                    getInputStream()
                }
                BitmapFactory.decodeStream(inputStream)
            } else {
                val opts = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                opts.inJustDecodeBounds = false
                val heightRatio = (opts.outHeight / 200f).toInt()
                // A ratio below 1, including 0, falls back to a sample size of 1, so decodeFile
                // always gets a valid value.
                opts.inSampleSize = if (heightRatio > 0) heightRatio else 1
                BitmapFactory.decodeFile(filePath, opts)
            }
            return@map bitmap
        }.flatMap {
            val result = decodeQRCodeFromBitmap(context, it)
            // A decode that finds no code becomes an onError with "empty decoded" instead of an
            // empty string emission.
            if (result.isNullOrEmpty()) {
                return@flatMap Observable.error(Exception("empty decoded"))
            }
            Observable.just(result)
        }
    }

    /**
     * Blocking counterpart of decodeQRCodeFromPath with the same URL and file handling; it returns
     * null instead of emitting errors, but network exceptions still propagate to the caller.
     */
    fun decodeQRCodeFromPathSync(context: Context, filePath: String?): String? {
        if (filePath.isNullOrEmpty()) return null

        val bitmap = if (URLUtil.isHttpsUrl(filePath) || URLUtil.isHttpUrl(filePath)) {
            val inputStream = URL(filePath).openConnection().run {
                connectTimeout = 5000
                getInputStream()
            }
            BitmapFactory.decodeStream(inputStream)
        } else {
            val opts = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            opts.inJustDecodeBounds = false
            val heightRatio = (opts.outHeight / 200f).toInt()
            opts.inSampleSize = if (heightRatio > 0) heightRatio else 1
            BitmapFactory.decodeFile(filePath, opts)
        }
        return decodeQRCodeFromBitmap(context, bitmap)
    }

    fun decodeQRCodeFromBitmap(context: Context, bitmap: Bitmap?): String? {
        bitmap ?: return null
        val scanOptions = HmsScanAnalyzerOptions.Creator().create()
        val result = ScanUtil.decodeWithBitmap(context, bitmap, scanOptions)
        // Only the first detected code is used; an empty array or a null first entry means nothing
        // was found.
        if (result.isEmpty() || result[0] == null) {
            return null
        }
        return result[0].originalValue
    }

    fun decodeQRCodeFromBase64(context: Context?, base64String: String?): String? {
        context ?: return null

        if (base64String.isNullOrEmpty()) {
            return null
        }

        // Any failure while decoding the Base64 text or scanning is printed and turned into null,
        // so callers only see a value or null.
        return try {
            val options = HmsScanAnalyzerOptions.Creator().create()
            val result = ScanUtil.decodeWithBitmap(
                context,
                base64ToBitmap(
                    base64String
                ), options
            )
            if (result.isEmpty() || result[0] == null) {
                return null
            }
            result[0].originalValue
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads optional styling from options and falls back to a 1-unit margin, black on white, QR
     * type and 700x700 pixels; for example, {"width":300} gives a 300x700 bitmap with all other
     * defaults.
     */
    fun generateQRCode(source: String, options: JsonObject? = null): Bitmap? {
        val margin = options?.get("margin")?.asInt ?: 1
        val color = options?.get("color")?.asString.let {
            var result = Color.BLACK
            // An unparseable colour string is ignored and the default is kept, so a bad "color"
            // never fails generation.
            if (!it.isNullOrEmpty()) {
                try {
                    result = Color.parseColor(it)
                } catch (ignore: Exception) {
                }
            }
            result
        }
        val bgColor = options?.get("bgColor")?.asString.let {
            var result = Color.WHITE
            if (!it.isNullOrEmpty()) {
                try {
                    result = Color.parseColor(it)
                } catch (ignore: Exception) {
                }
            }
            result
        }
        val type = options?.get("type")?.asInt ?: HmsScanBase.QRCODE_SCAN_TYPE
        val width = options?.get("width")?.asInt ?: 700
        val height = options?.get("height")?.asInt ?: 700

        val buildOption =
            HmsBuildBitmapOption.Creator().setBitmapMargin(margin).setBitmapColor(color)
                .setBitmapBackgroundColor(bgColor).create()
        var bitmap: Bitmap? = null
        try {
            // An invalid source or size makes buildBitmap throw; the exception is printed and null
            // is returned.
            bitmap = ScanUtil.buildBitmap(source, type, width, height, buildOption)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun generateQRCodeBase64(source: String, options: JsonObject? = null): String? {
        return bitmapToBase64(generateQRCode(source, options))
    }

    private fun base64ToBitmap(base64: String): Bitmap? {
        val decodedString = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    /**
     * Consumes the bitmap: it is recycled in finally, so callers must not use it afterwards.
     */
    private fun bitmapToBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        var result: String
        var bos: ByteArrayOutputStream? = null
        try {
            bos = ByteArrayOutputStream()
            // Quality 100 keeps JPEG loss as low as possible; the output is JPEG, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()

            val bitmapBytes = bos.toByteArray()
            // NO_WRAP keeps the Base64 text on one line so it can be embedded directly in a data
            // URI.
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
            result = ""
        } finally {
            bitmap.recycle()
            System.gc()
        }
        // The prefix is added even after an IOException, giving "data:image/jpeg;base64," with an
        // empty payload.
        return "data:image/jpeg;base64,$result"
    }

    fun startScan(
        usePlugin: Boolean = true,
        options: JsonObject? = null,
        callback: (String) -> Unit
    ) {
        // A stored "1" enables multi-scan; any other non-blank value, such as "0", disables it
        // even if the bundled resource says "1".
        val multi = PrefsStore.getString("scan_mutil")

        // An empty preference falls back to the bundled default
        val useMutil = "1" == multi || (multi.isBlank() &&
                AppContext.application().getString(R.string.scan_mutil) == "1")

        startScan(usePlugin, useMutil, options, callback)
    }

    fun startScan(
        usePlugin: Boolean,
        useMutil: Boolean,
        options: JsonObject?,
        callback: (String) -> Unit
    ) {
        // Blocks a second launch while a scan screen is open. The flag is reset in
        // CustomCaptureActivity.onDestroy, so it is set only once the screen is being started.
        if (scanning) {
            return
        }

        // The plugin flag picks one of the custom screens, single or multi, and without the plugin
        // the holder activity is used regardless of useMutil.
        val targetActivity = if (usePlugin) {
            (if (useMutil) {
                CustomMutilCaptureActivity::class.java
            } else {
                CustomCaptureActivity::class.java
            })
        } else {
            CaptureHolderActivity::class.java
        }

        val app = AppContext.application()

        val intent = Intent(AppContext.application(), targetActivity)
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (options != null) {
            val bundle = Bundle()
            // Every option is copied as a string extra, which is why CustomCaptureActivity parses
            // "type" back into an integer.
            options.keySet().forEach {
                bundle.putString(it, options[it]?.asString)
            }
            intent.putExtras(bundle)
        }

        // The flag and callback are set before startActivity so a result or a second call arriving
        // during launch sees the new state.
        scanning = true

        globalCallback = callback

        app.startActivity(intent)
    }
}
