package unnamed

internal class UndeliveredSendOrCancel<E>(element: E, continuation: ResumableContinuation<Unit>, val onUndelivered: OneArgFunction<E, Unit>):
    SendElement<E>(element, continuation) {
    override fun callUndelivered() {
        handleUndeliveredElement(onUndelivered, element, continuation.context)
    }

    override fun tryResumeSend(): Boolean {
        // The onUndelivered handler runs only after the base resume succeeds. On failure it
        // returns false without calling it.
        if(!super.tryResumeSend()){
            return false
        }
        callUndelivered()
        return true
    }
}
