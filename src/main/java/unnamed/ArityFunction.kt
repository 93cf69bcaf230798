package unnamed

/**
 * This is a function that exposes its parameter count; a two-parameter lambda reports 2.
 */
abstract interface ArityFunction<out R> : Function<R> {
    /** The Lambda arity. */
    public val arity: Int
}
