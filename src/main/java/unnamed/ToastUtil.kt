/*
 * Every overload and alias name calls the three-argument show with LENGTH_SHORT, except showLong,
 * which uses LENGTH_LONG. That method resolves the context and sends one display task to the main
 * thread. The only state shared between calls is current.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * System toasts with the application context. Empty messages are skipped, and calls from a
 * background thread are posted to the main thread. A new message replaces the one on screen.
 */
object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written only inside the display task, so only on the main thread; keeping the last
     * toast is what lets the next call cancel it.
     */
    private var current: Toast? = null

    @JvmStatic fun show(message: String?) = show(null, message, Toast.LENGTH_SHORT)
    @JvmStatic fun show(context: Context?, message: String?) = show(context, message, Toast.LENGTH_SHORT)
    @JvmStatic fun showLong(message: String?) = show(null, message, Toast.LENGTH_LONG)
    @JvmStatic fun showToast(message: String?) = show(message)
    @JvmStatic fun showMessage(message: String?) = show(message)
    @JvmStatic fun showError(message: String?) = show(message)
    @JvmStatic fun toast(message: String?) = show(message)

    @JvmStatic
    fun show(context: Context?, message: String?, duration: Int) {
        if (message.isNullOrEmpty()) return
        // A null context falls back to AppContext.getContext(). Taking applicationContext means
        // the toast kept in current holds the application, not the caller's activity.
        val app = (context ?: AppContext.getContext()).applicationContext
        val task = Runnable {
            current?.cancel()
            current = Toast.makeText(app, message, duration).also { it.show() }
        }
        // On the main thread the toast shows at once, so two calls in a row leave only the second
        // on screen. From other threads the tasks run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
