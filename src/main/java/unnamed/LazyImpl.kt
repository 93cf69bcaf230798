/*
 * Holds a value that is computed on first read without locking. Racing threads may each run the
 * initializer, but a compare-and-set stores only the first result, and every reader then sees that
 * one value.
 */
package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class LazyImpl<out T>(initializer: ValueProvider<out T>) : ValueHolder<T>, Serializable {
    @Volatile
    private var initializer: ValueProvider<out T>? = initializer
    // looked up by name through VALUE_UPDATER
    @Volatile
    private var b: Any? = UNINITIALIZED_VALUE

    override val value: T
        get() {
            val currentValue = b
            if (currentValue !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return currentValue as T
            }

            val initializerValue = initializer
            // if we see null in initializer here, it means that the value is already set by another thread
            if (initializerValue != null) {
                val newValue = initializerValue.invoke()
                // A thread that loses the race discards newValue and falls through to read the
                // winner's stored value. Clearing initializer after a win lets the initializer be
                // garbage collected.
                if (VALUE_UPDATER.compareAndSet(this, UNINITIALIZED_VALUE, newValue)) {
                    initializer = null
                    return newValue
                }
            }
            @Suppress("UNCHECKED_CAST")
            return b as T
        }

    fun isInitialized(): Boolean = b !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes as an already computed holder, so writing this object forces the initializer to
     * run.
     */
    private fun writeReplace(): Any = InitializedLazy(value)

    companion object {
        private val VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LazyImpl::class.java,
            Any::class.java,
            "b"
        )
    }
}
