/*
 * Loads pictures from an address. Each load decodes the stream on a worker of a two-thread pool,
 * then posts the success or failure to the main looper, so callbacks run on the main thread.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Loads a picture from an address on a small thread pool and hands it over on the main thread. */
object BitmapLoader {
    class Pool {
        val executor: ExecutorService = Executors.newFixedThreadPool(2)
    }

    /** Created on first use; whoever shuts it down sets it back to null. */
    @JvmField var threadPool: Pool? = null
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun load(url: String?, callback: LoadCallback<Bitmap>) {
        // A null or empty address fails at once, on the caller's thread.
        if (url.isNullOrEmpty()) {
            callback.onFailed(IllegalArgumentException("empty url"))
            return
        }
        // Synchronized so that concurrent first calls create a single pool.
        val pool = synchronized(this) { threadPool ?: Pool().also { threadPool = it } }
        pool.executor.execute {
            // decodeStream returns null for data it cannot decode, and error turns that into a
            // failure.
            val result = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: error("not a picture: $url") }
            main.post { result.fold({ callback.onSuccess(it) }, { callback.onFailed(it) }) }
        }
    }
}
