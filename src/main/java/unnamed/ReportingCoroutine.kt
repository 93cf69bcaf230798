/*
 * Runs to a Unit result and reports an uncaught failure to handleCoroutineException, marking it
 * handled.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

open class ReportingCoroutine(context: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(context, true, active) {

    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
