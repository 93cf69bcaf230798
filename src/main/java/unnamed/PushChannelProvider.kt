/*
 * Creates one NotificationBridge on first request and returns that same instance afterwards; the
 * result is never null despite the nullable return type.
 */
package unnamed

/** The channel the vendor push receivers hand their messages and tokens to. */
object PushChannelProvider {
    private val channel: NotificationSender by lazy { NotificationBridge() }

    @JvmStatic
    fun resolveChannel(): NotificationSender? = channel
}
