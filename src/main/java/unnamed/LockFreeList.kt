package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Concurrent lock-free list of elements.
 */
internal open class LockFreeList<E>(initiallyClosed: Boolean) {
    /**
     * Current ListSegment. It is only advanced by compareAndSet through CUR_UPDATER.
     */
    @Volatile
    private var _cur: Any = ListSegment<E>(8, initiallyClosed = initiallyClosed)

    /**
     * Adds [element] at the end of this list. Returns `false` if the list rejects it.
     */
    fun addLast(element: E): Boolean {
        // Loops until a segment accepts or rejects the element.
        while (true) {
            val cur = this._cur as ListSegment<E>
            // 0: added, 1: move on to the next segment, 2: rejected
            when (cur.addLast(element)) {
                0 -> return true
                // A failed compareAndSet means another thread already advanced _cur, so the loop
                // rereads.
                1 -> CUR_UPDATER.compareAndSet(this, cur, cur.next())
                2 -> return false
            }
        }
    }

    /**
     * Closes this list.
     */
    fun close() {
        while (true) {
            val cur = this._cur as ListSegment<E>
            // Returns once a segment reports closed, otherwise moves to the next segment.
            if (cur.close()) return
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    /**
     * Returns the size of the current segment of the list.
     */
    val size: Int get() = (_cur as ListSegment<E>).size

    /**
     * Removes and returns the first item of the list.
     */
    fun removeFirstOrNull(): E? {
        while (true) {
            val cur = this._cur as ListSegment<E>
            @Suppress("UNCHECKED_CAST")
            val result = cur.removeFirstOrNull() as Any?
            when {
                // NEXT means this segment is drained. Any other value, null included, is returned.
                result !== ListSegment.NEXT -> return result as E
                else -> CUR_UPDATER.compareAndSet(this, cur, cur.next())
            }
        }
    }

    private companion object {
        /**
         * A field updater avoids a separate AtomicReference object per list.
         */
        val CUR_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeList::class.java, Any::class.java, "_cur")
    }
}
