package unnamed

internal class UndeliveredSendOrCancel<E>(element: E, continuation: ResumableContinuation<Unit>, val onUndelivered: OneArgFunction<E, Unit>):
    SendElement<E>(element, continuation) {
    override fun callUndelivered() {
        handleUndeliveredElement(onUndelivered, element, continuation.context)
    }

    override fun remove(): Boolean {
        // The onUndelivered handler runs only when the element is removed before a receiver took
        // it. When the base removal fails it returns false without calling it.
        if(!super.remove()){
            return false
        }
        callUndelivered()
        return true
    }
}
