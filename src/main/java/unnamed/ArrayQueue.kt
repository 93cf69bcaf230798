/*
 * A growable circular FIFO queue over an array whose length stays a power of two, so indices wrap
 * with a bitmask instead of a modulo.
 */
package unnamed

internal open class ArrayQueue<T : Any> {
    private var elements = arrayOfNulls<Any>(16)
    private var head = 0
    private var tail = 0

    fun isEmpty(): Boolean = head == tail

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        // When tail catches head the array is full, so grow doubles it and unrolls the contents to
        // start at 0; for example, 16 slots become 32, with head 0 and tail 16.
        if (tail == head) grow()
    }

    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    private fun grow() {
        val oldElements = elements
        val oldSize = oldElements.size
        val newSize = oldSize shl 1
        val newElements = arrayOfNulls<Any>(newSize)
        oldElements.copyInto(newElements, 0, head, oldSize)
        oldElements.copyInto(newElements, oldSize - head, 0, head)
        elements = newElements
        head = 0
        tail = oldSize
    }
}
