/*
 * Exposes the coroutine intrinsics' COROUTINE_SUSPENDED marker as an untyped top-level value.
 */
package unnamed

val coroutineSuspended: Any
    get() = CoroutineSingletons.COROUTINE_SUSPENDED
