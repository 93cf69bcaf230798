/*
 * Maps each thread-safety mode to a ValueHolder implementation; lazySynchronized picks the same
 * one as mode SYNCHRONIZED.
 */
package unnamed

import kotlin.LazyThreadSafetyMode as LazyMode

public fun <T> lazySelected(mode: LazyMode, initializer: ValueProvider<T>): ValueHolder<T> = when (mode) {
    LazyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
    LazyMode.PUBLICATION -> LazyImpl(initializer)
    LazyMode.NONE -> LazyValue(initializer)
}

public fun <T> lazySynchronized(initializer: ValueProvider<T>): ValueHolder<T> = SynchronizedLazy(initializer)
