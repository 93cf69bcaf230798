/*
 * Callable that takes any number of untyped, nullable arguments and returns R.
 */
package unnamed

interface VarargFunction<R> {
    fun call(vararg args: Any?): R
}
