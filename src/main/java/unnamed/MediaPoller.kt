/*
 * Process-wide singleton that watches the internal and external MediaStore image collections for
 * screenshots. register creates one ScreenshotObserver per collection, each given the main-thread
 * handler and the current listener, and registers both with the application's ContentResolver.
 * setListener must therefore be called before register, since the observers receive the listener
 * when they are created. A flag makes repeated register calls do nothing.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

open class MediaPoller private constructor() {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        val instance: MediaPoller by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaPoller()
        }
    }

    /**
     * Resolved from AppContext on first use, which is inside register.
     */
    val application: Application by lazy {
        AppContext.getApplication()
    }

    private var registered = false
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var listener: ScreenshotListener? = null
    private var imageObserver: MediaObserver? = null
    private var externalObserver: MediaObserver? = null

    open fun setListener(listener: ScreenshotListener) {
        this.listener = listener
    }

    /**
     * 启动监听
     */
    open fun register() {
        if (registered) return
        registered = true

        // A later setListener does not reach this observer, which keeps the listener it was given
        // here.
        imageObserver = ScreenshotObserver(
            application, MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler, listener
        )

        externalObserver = ScreenshotObserver(
            application, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler, listener
        )

        // The true flag also reports changes to URIs below the collection, such as individual
        // image rows.
        application.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, imageObserver as ScreenshotObserver
        )

        application.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver as ScreenshotObserver
        )
    }
}
