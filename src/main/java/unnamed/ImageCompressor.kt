/*
 * Shrinks images before upload. compress does the work synchronously, and the Job returned by with
 * runs it on a new thread and reports to a CompressListener on the main thread. compress first
 * reads only the image bounds. It then decodes with a power-of-two sample size that keeps the
 * width at or above maxWidth, scales exactly down to maxWidth and writes a JPEG.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Image compression before upload. */
object ImageCompressor {
    /**
     * Writes [src] as a JPEG of [quality] (1-100) to [out], scaled down to at most [maxWidth]
     * pixels wide (0 keeps the width); null when the image cannot be read.
     */
    @JvmStatic
    fun compress(src: String?, out: String?, maxWidth: Int, quality: Int): File? {
        if (src == null || out == null) return null
        // Reading the bounds allocates no pixels; a file that is not an image leaves outWidth at
        // -1, so compress returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src, bounds)
        if (bounds.outWidth <= 0) return null
        var sample = 1
        // For example, with width 4000 and maxWidth 1280: 4000 / 2 = 2000 ≥ 1280 gives sample 2,
        // and 4000 / 4 = 1000 < 1280 stops the loop, so the decode is 2000 wide.
        while (maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth) sample *= 2
        var bitmap = BitmapFactory.decodeFile(src, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        if (maxWidth > 0 && bitmap.width > maxWidth) {
            // Keeps the aspect ratio: 2000 × 1500 becomes 1280 × (1500 · 1280 / 2000) = 1280 ×
            // 960.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
        }
        val file = File(out)
        file.parentFile?.mkdirs()
        // Clamps the quality, so 0 becomes 1 and 150 becomes 100; use closes the stream even if
        // writing fails.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(1, 100), it) }
        return file
    }

    /**
     * A job for one image: `with(ctx).load(path).filter { path -> compress? }.setCompressListener(l).launch()`
     * writes a JPEG (quality 80, at most 1280 px wide) to the cache on a background thread; a
     * filtered-out image is handed back as it is. The listener is called on the main thread.
     */
    @JvmStatic fun with(context: android.content.Context) = Job(context)

    class Job(private val context: android.content.Context) {
        private var path: String? = null
        private var filter: (String?) -> Boolean = { true }
        private var listener: CompressListener? = null

        fun load(path: String?) = apply { this.path = path }
        fun filter(predicate: (String?) -> Boolean) = apply { filter = predicate }
        fun setCompressListener(listener: CompressListener?) = apply { this.listener = listener }

        fun launch() {
            val main = android.os.Handler(android.os.Looper.getMainLooper())
            // Calls onStart on the caller's thread before the background work begins.
            listener?.onStart()
            Thread {
                val src = path
                val result = runCatching {
                    // A null path gives a null result and onSuccess(null). A path the filter
                    // rejects comes back as a File without compression. A null from compress
                    // becomes an error through the thrown exception.
                    if (src == null || !filter(src)) src?.let { File(it) }
                    else compress(src, File(context.cacheDir, "cmp_${System.currentTimeMillis()}.jpg").path, 1280, 80)
                        ?: throw IllegalArgumentException("not an image: $src")
                }
                // Posts both outcomes to the main looper; an exception from the filter or from
                // compression reaches onError there instead of ending the thread.
                main.post { result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) }) }
            }.start()
        }
    }
}
