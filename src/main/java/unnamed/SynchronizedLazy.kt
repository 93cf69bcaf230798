/*
 * Thread-safe lazy value using double-checked locking on a volatile field. The first read of value
 * runs the initializer under the lock, stores the result and drops the initializer; later reads
 * return the stored value without locking.
 */
package unnamed

import java.io.Serializable

class SynchronizedLazy<out T>(initializer: ValueProvider<out T>, lock: Any? = null) : ValueHolder<T>, Serializable {
    private var initializer: ValueProvider<out T>? = initializer
    /**
     * Volatile so a thread that skips the lock still sees a fully published value.
     */
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    /**
     * Without a lock argument the instance synchronizes on itself.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // Rechecked inside the lock because another thread may have initialized the value
                // while this one waited.
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                }
                else {
                    // If the initializer throws, _value stays uninitialized and the initializer is
                    // kept, so the next read tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Releases the initializer and anything it captured once the value exists.
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    /**
     * Does not trigger initialization.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Java serialization writes an InitializedLazy instead, which forces the value to be computed
     * first.
     */
    private fun writeReplace(): Any = InitializedLazy(value)
}
