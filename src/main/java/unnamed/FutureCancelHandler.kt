/*
 * Cancels the wrapped future, without interrupting a running task, when invoked with a non-null
 * cause; a null cause leaves the future alone.
 */
package unnamed

import java.util.concurrent.Future

/**
 * 取消时一并取消 future
 */
class FutureCancelHandler(@JvmField val future: Future<*>) : CancelHandler() {
    override fun onCancel(e: Throwable?) {
        if (e != null) future.cancel(false)
    }

    override fun invoke(o: Throwable?) {
        onCancel(o)
    }

    override fun toString(): String = "CancelFutureOnCancel[$future]"
}
