/*
 * A CancellationException with an optional parent Job; createCopy returns a new instance with the
 * same message and parent, with this instance set as its cause.
 */
package unnamed

import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

internal class JobCancellation(
    message: String,
    @JvmField val parent: Job?
) : CancellationException(message), CopyableThrowable<JobCancellation> {
    override fun createCopy(): JobCancellation? {
        // Throwable.message is nullable, so a null message becomes an empty string.
        val copy = JobCancellation(message ?: "", parent)
        copy.initCause(this)
        return copy
    }

    constructor(message: String) : this(message, null)
}
