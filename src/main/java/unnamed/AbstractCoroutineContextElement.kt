/*
 * Base for coroutine context elements whose key is fixed at construction. Subclasses supply only
 * their data, while get, fold, minusKey and plus behave as for any single element, so get returns
 * this only for that key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Each override only calls the Element default, so behaviour matches a plain element with this
 * key.
 */
abstract class AbstractCoroutineContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = super.fold(initial, operation)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super.get(key)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super.minusKey(key)

    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)
}
