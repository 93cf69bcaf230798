/*
 * Wraps a cancellation callback: a passes the cause, which may be null, straight to handler, and
 * toString labels the handler and the instance.
 */
package unnamed

internal class CancelHandler2(
    @JvmField val handler: (Throwable?) -> Unit
) : nh4() {
    override fun a(cause: Throwable?) {
        handler.invoke(cause)
    }

    override fun toString() = "InvokeOnCancel[" + ti4.a(handler) + "@" + ti4.b(this) + "]"
}
