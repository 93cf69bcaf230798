/*
 * Timber tree that forwards only EC-tagged log lines, as ECLogBean events, to
 * ListenerRegistry.registry, always calling setValue on the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import timber.log.Timber

class AppLogTree : Timber.Tree() {
    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        throwable: Throwable?,
    ) {
        // Accepts the tag "EC" or any tag starting with "EC_"; a null tag is dropped, and the
        // throwable is never forwarded.
        if (tag != "EC" && !tag.orEmpty().startsWith("EC_")) {
            return
        }
        postLogEvent(ECLogBean(priority, tag, message))
    }

    private fun postLogEvent(event: ECLogBean) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            ListenerRegistry.registry.setValue(event)
        } else {
            Handler(Looper.getMainLooper()).post { ListenerRegistry.registry.setValue(event) }
        }
    }
}
