/*
 * Builds debug strings: a simple class name, a hex identity hash, and a continuation description
 * with a class-name fallback.
 */
package unnamed

internal fun Any.getClassName(): String = javaClass.simpleName
internal fun Any.identityHex(): String = Integer.toHexString(System.identityHashCode(this))

internal fun Continuation<*>.toStringOf(): String {
    if (this is ManagedContinuation) return toString()
    return runCatching { "$this@${identityHex()}" }
        .getOrElse { javaClass.name + '@' + identityHex() }
}
