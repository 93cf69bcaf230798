/*
 * Zero-argument function type whose invoke yields a value of R.
 */
package unnamed

interface ValueProvider<R> : Function<R> {
    operator fun invoke(): R
}
