/*
 * A conflated coroutine channel that holds at most one buffered element, with all of its state
 * guarded by one ReentrantLock. When nothing is buffered, a send hands the element straight to a
 * waiting receiver. Otherwise it overwrites the stored value and passes the displaced element to
 * onUndeliveredElement. Receiving and cancelling take or clear that value under the same lock.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// 可实现基于Kotlin协程通信的单向数据流
internal open class LockedConflatedChannel<E>(
    onUndeliveredElement: OnUndeliveredElement<E>?
) : AbstractChannel<E>(onUndeliveredElement) {
    // protects all internal state 可重入锁
    protected val lock = ReentrantLock()

    /**
     * EMPTY marks that no element is buffered, so a buffered null can still be told apart from an
     * empty buffer.
     */
    protected var value: Any? = EMPTY

    final override val isBufferAlwaysEmpty: Boolean get() = false
    final override val isBufferAlwaysFull: Boolean get() = false
    final override val isBufferFull: Boolean get() = false

    override fun enqueueReceiveInternal(receive: Receive<E>): Boolean = lock.withLock { super.enqueueReceiveInternal(receive) }

    override val bufferDebugString: String
        get() = lock.withLock { "(value=$value)" }

    final override val isBufferEmpty: Boolean
        get() = lock.withLock { value === EMPTY }

    override fun pollInternal(): Any? {
        return lock.withLock {
            // The buffered value is checked before closure, so receivers still get the last
            // element after the channel closes.
            if (value === EMPTY) return closedForSend ?: POLL_FAILED
            val result = value
            value = EMPTY
            result
        }
    }

    override fun offerInternal(element: E): Any {
        val receive = lock.withLock {
            closedForSend?.let { return it } // 通道是否已将发送方法关闭
            if (value === EMPTY) {
                while (true) {
                    val receive = takeFirstReceiveOrPeekClosed() ?: break
                    if (receive !is Closed<*>) {
                        val token = receive.tryResumeReceive(element, null)
                        if (token != null) {
                            assert { token === RESUME_TOKEN }
                            return@withLock receive
                        }
                    } else {
                        return receive
                    }
                }
            }
            // Replacement always succeeds, and any exception from the undelivered-element handler
            // is thrown only after the new value is stored.
            updateValueLocked(element)?.let { throw it }// 🚩更新值
            return OFFER_SUCCESS
        }
        // the waiting receiver is resumed outside the lock
        receive.completeResumeReceive(element)
        return receive.offerResult
    }

    override fun onCancelIdempotent(wasClosed: Boolean) {
        // The handler's exception is held until super.onCancelIdempotent has run, so cancellation
        // finishes even if the handler throws.
        val undeliveredElementException = lock.withLock {
            updateValueLocked(EMPTY)
        }
        super.onCancelIdempotent(wasClosed)
        undeliveredElementException?.let { throw it }
    }

    @Suppress("UNCHECKED_CAST")
    fun updateValueLocked(element: Any?): UndeliveredElementException? {
        val old = value// 旧值
        var result: UndeliveredElementException? = null
        if (old !== EMPTY) { // 旧值有值的情况下
            result = onUndeliveredElement?.callUndeliveredElementCatchingException(old as E, null)
        }
        value = element // 更新值
        return result
    }
}
