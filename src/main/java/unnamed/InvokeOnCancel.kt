package unnamed

// Passes the cause on to the wrapped handler.
class InvokeOnCancel(
    private val handler: (Throwable?) -> Unit
) : CancelHandlerBase() {
    /**
     * A null cause is forwarded unchanged to the handler.
     */
    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }
}
