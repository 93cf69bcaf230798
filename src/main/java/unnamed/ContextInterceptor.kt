package unnamed

public interface ContextInterceptor<S> : ContextElement<S> {
    /**
     * May return null when the given element yields no context.
     */
    fun getElement(element: CoroutineContext.Element): CoroutineContext?

    fun asSelf(): ContextInterceptor<S>
}
