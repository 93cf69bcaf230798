/*
 * Declares a child job handle with its parent and an exception hook.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

interface ChildJob : DisposableHandle {

    val parent: Job?

    fun tryHandleException(t: Throwable): Boolean
}
