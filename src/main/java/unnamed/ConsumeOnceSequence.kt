/*
 * Allows one iteration only: getAndSet(null) makes every later or concurrent iterator() call throw
 * IllegalStateException.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

internal class ConsumeOnceSequence<T>(sequence: Traversable<T>) : Traversable<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> =
        sequenceRef.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
}
