/*
 * Lazily yields the elements of the wrapped sequence whose predicate result equals sendWhen, so
 * true keeps matches and false drops them. Each iterator starts a fresh pass over the source and
 * looks one element ahead.
 */
package unnamed

internal class FilteredSequence<T>(private val sequence: Sequence<T>, private val sendWhen: Boolean, private val predicate: (T) -> Boolean) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        // hasNext and next fill the look-ahead only when the state is -1, so repeated hasNext
        // calls consume no extra source elements.
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)==sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun next(): T {
            if (nextState == -1)
                calcNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem
            // Resetting to -1 makes the next call search again, and clearing nextItem releases the
            // returned element.
            nextItem = null
            nextState = -1
            @Suppress("UNCHECKED_CAST")
            return result as T

        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
