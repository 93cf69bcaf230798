/*
 * A shared handle that owns nothing: dispose does nothing, it reports no parent job, and
 * childCancelled returns false, so no child cancellation is ever handled through it.
 */
@file:Suppress("DEPRECATION_ERROR")
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

object NonDisposableHandle : DisposableHandle, ChildHandle {
    override val parent: Job?
        get() {
            return null
        }

    override fun dispose() { /* No resources to free */
    }

    override fun childCancelled(exception: Throwable): Boolean {
        return false
    }

    override fun toString(): String {
        return "NonDisposableHandle"
    }
}
