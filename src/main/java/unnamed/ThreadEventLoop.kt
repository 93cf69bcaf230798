/*
 * Base for event loops tied to one thread. Delayed resumes go to the default delay implementation.
 * unparkIfNeeded wakes the loop's thread only when called from a different thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

internal abstract class ThreadEventLoop : EventLoop() {

    open fun scheduleResumeAfterDelay(timeMillis: Long, task: EventLoopImplBase.DelayedTask) {
        DefaultDelayImpl.scheduleResumeAfterDelay(timeMillis, task)
    }

    fun unparkIfNeeded() {
        val thread = thread
        if (Thread.currentThread() !== thread) {
            // A scope from GlobalScopeHolder handles the unpark when present. Otherwise
            // LockSupport unparks the thread directly.
            GlobalScopeHolder.getScope()?.unpark(thread) ?: LockSupport.unpark(thread)
        }
    }

    abstract val thread: Thread

}
