/*
 * Defines a cancellation exception that carries the Job it belongs to. Unless DEBUG is set it
 * records no stack trace and refuses to be copied. Equality and hash code combine the message, the
 * job and the cause.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job

public class JobCancellationException(
    message: String,
    cause: Throwable?,
    @JvmField public val job: Job
) : CancellationException(message), CopyableThrowable<JobCancellationException> {

    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    // Outside debug mode no stack trace is recorded
    override fun fillInStackTrace(): Throwable {
        if (DEBUG) {
            return super.fillInStackTrace()
        }
        stackTrace = emptyArray()
        return this
    }

    override fun createCopy(): JobCancellationException? {
        if (DEBUG) {
            // A debug copy keeps this exception as its cause. Without DEBUG, null is returned,
            // which tells the coroutine machinery to reuse the original.
            return JobCancellationException(message!!, this, job)
        }
        return null
    }

    /**
     * Two instances with the same message, job and cause are equal, and hashCode below uses the
     * same three fields.
     */
    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"
}
