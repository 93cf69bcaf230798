/*
 * Lazily maps a Traversable: each next call pulls one source element and runs the transformer on
 * it, and hasNext asks the source.
 */
package unnamed

internal class TransformingSequence<T, R: Any>(
        private val sequence: Traversable<T>,
        private val transformer: OneArgFunction<T, R>
) : Traversable<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        private val iterator = sequence.iterator()
        override fun hasNext(): Boolean = iterator.hasNext()
        override fun next():R = transformer.invoke(iterator.next())
    }
}
