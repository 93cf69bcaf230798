package unnamed

import java.util.concurrent.Future

/**
 * 将 [ResumableContinuation] 的取消与一个 Java [Future] 绑定：协程取消时取消该 [Future]。
 *
 * @param future 需要绑定取消行为的 [Future]。
 */
public fun ResumableContinuation<*>.a(future: Future<*>) {
    invokeOnCancellation(FutureCancelHandler(future))
}
