/*
 * A persistent set of elements indexed by key: get looks an element up, fold visits every element,
 * minusKey drops one key and plus merges two sets. A single Element is itself a one-entry set and
 * answers all three by comparing its own key.
 */
package unnamed

public interface CoroutineContext {

    public operator fun <E : Element> get(key: Key<E>): E?


    public fun <R> fold(initial: R, operation: (R, Element) -> R): R


    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                // Removing the key left nothing, so the element alone is the result.
                if (removed === EmptyCoroutineContext) element else {
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(removed, element) else {
                        // The interceptor is pulled out so it can be re-added after the new
                        // element.
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                            CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }


    public fun minusKey(key: Key<*>): CoroutineContext


    public interface Key<E : Element>


    public interface Element : CoroutineContext {

        public val key: Key<*>

        @Suppress("UNCHECKED_CAST")
        public override operator fun <E : Element> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }
}
