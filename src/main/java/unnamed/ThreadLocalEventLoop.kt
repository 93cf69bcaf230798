/*
 * Keeps one EventLoop per thread in a ThreadLocal. The loop is created lazily on first access, and
 * callers can replace or clear it.
 */
package unnamed

internal object ThreadLocalEventLoop {
    private val eventLoopRef = ThreadLocal<EventLoop?>()

    /**
     * This reads only the current value and never creates a loop, unlike eventLoop.
     */
    internal fun getEventLoopOrNull(): EventLoop? = eventLoopRef.get()

    internal val eventLoop: EventLoop
        get() = eventLoopRef.get() ?: mainThread().also { eventLoopRef.set(it) }

    internal fun resetEventLoop() {
        eventLoopRef.set(null)
    }

    internal fun setEventLoop(eventLoop: EventLoop) {
        eventLoopRef.set(eventLoop)
    }
}
