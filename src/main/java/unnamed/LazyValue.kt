/*
 * Computes the value on the first read, caches it and drops the initializer. A sentinel rather
 * than null marks the unread state, so a null result is cached too. Reads are unsynchronized, and
 * serialization writes an InitializedLazy holding the forced value.
 */
package unnamed

import java.io.Serializable

internal class LazyValue<out T>(initializer: ValueProvider<out T>) : ValueHolder<T>, Serializable {
    private var initializer: ValueProvider<out T>? = initializer

    private var storedValue: Any? = UNINITIALIZED_VALUE

    override val value: T
        get() {
            var _v1 = storedValue
            if (_v1 === UNINITIALIZED_VALUE) {
                _v1 = initializer!!.invoke()
                storedValue = _v1
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return _v1 as T
        }

    fun hasInitializedValue(): Boolean = storedValue !== UNINITIALIZED_VALUE

    override fun toString(): String = if (hasInitializedValue()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = InitializedLazy(value)
}
