/*
 * Builders for Traversable sequences. asFlow wraps an iterator in a Traversable whose iterator()
 * returns that same iterator every time, then passes it through asSafeFlow. asSafeFlow wraps in
 * ConsumeOnceSequence only once. generate delegates to GeneratorSequence with a seed and a next
 * function.
 */
package unnamed

public fun <T> Iterator<T>.asFlow(): Traversable<T> {
    return object : Traversable<T> {
        override fun iterator(): Iterator<T> = this@asFlow
    }.asSafeFlow()
}

public fun <T> Traversable<T>.asSafeFlow(
): Traversable<T> {
    return if (this is ConsumeOnceSequence) this else ConsumeOnceSequence(this)
}

public fun <T : Any> generate(
    seedFunction: ValueProvider<T?>,
    nextFunction: OneArgFunction<T, T?>
): Traversable<T> {
    return GeneratorSequence(seedFunction, nextFunction)
}
