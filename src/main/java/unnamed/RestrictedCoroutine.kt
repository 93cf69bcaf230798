/*
 * Rejects a completion whose context differs from mb4, and always reports mb4 as its context.
 */
package unnamed

abstract class RestrictedCoroutine(completion: ib4<Any?>?) :
    qb4(completion) {
    init {
        require(completion == null || completion.context === mb4) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    override val context: lb4
        get() = mb4
}
