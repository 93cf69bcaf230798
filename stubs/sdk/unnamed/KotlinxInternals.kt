// Stand-ins for kotlinx.coroutines internals that the library copies in unnamed/ name: the
// NotCompleted marker, CancelHandlerBase, Symbol, AbstractTimeSource, TaskContext,
// SchedulerTimeSource, systemProp (SystemProp), DEBUG, Debug.kt's flags as the object the
// copies read them from (DebugConfig) and unwrapImpl. Only what those copies call is declared.
package unnamed

/** A job or continuation state that is not final yet. */
interface NotCompleted

/** A cancellation handler, called with the cause (null when the job completed normally). */
abstract class CancelHandlerBase : (Throwable?) -> Unit {
    abstract fun onCancel(e: Throwable?)
}

/** A marker value that prints as its name. */
class Symbol(private val name: String) {
    /**
     * Prints the bare name, whereas kotlinx.coroutines' Symbol prints it in angle brackets.
     */
    override fun toString(): String = name
}

/** The source of time that coroutines read; null means the system clock. */
abstract class AbstractTimeSource

/** What a scheduled task carries: its mode, and what runs when it is done. */
interface TaskContext {
    val value: Int
    fun dispose()
}

/** A clock in nanoseconds for the scheduler. */
abstract class SchedulerTimeSource {
    abstract fun nanos(): Long
}

internal object SystemProp {
    /**
     * A SecurityException propagates here; kotlinx.coroutines' systemProp catches it and answers
     * null.
     */
    fun getProperty(name: String): String? = System.getProperty(name)
    fun getBoolean(name: String, default: Boolean): Boolean = getProperty(name)?.equals("true", ignoreCase = true) ?: default
}

internal val DEBUG: Boolean get() = debugEnabled

/** DebugConfig.kt's flags, as the copies read them. */
object DebugConfig {
    @JvmField val stackTraceEnabled: Boolean = debugEnabled
    val stackTraceRecovery: Boolean get() = unnamed.stackTraceRecovery
}

/** A recovered copy of an exception has the same class and the original as its cause. */
internal fun Throwable.unwrapImpl(): Throwable = cause?.takeIf { it.javaClass == javaClass } ?: this
