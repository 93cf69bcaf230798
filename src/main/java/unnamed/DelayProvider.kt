/*
 * Declares how a continuation is resumed after a delay; scheduleTimeout by default delegates to
 * the object returned by vi4.a().
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public interface DelayProvider {

    public fun scheduleResume(timeMillis: Long, continuation: ph4<Unit>)


    public fun scheduleTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): fj4 =
        vi4.a().scheduleTimeout(timeMillis, block, context)
}
