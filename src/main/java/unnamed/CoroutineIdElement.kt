/*
 * Renames the current thread, adding the coroutine's name and id, while a coroutine carrying this
 * element runs on it. When the coroutine leaves the thread, the previous name is put back.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement

/**
 * 在线程名后附加协程名和 id
 */
class CoroutineIdElement(val coroutineId: Long) : AbstractCoroutineContextElement(CoroutineIdElement), ThreadContextElement<String> {
    companion object Key : CoroutineContext.Key<CoroutineIdElement>

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun updateThreadContext(context: CoroutineContext): String {
        // Falls back to "coroutine" when the context has no CoroutineName.
        val coroutineName = context[CoroutineName]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        // Everything from the last " @" onward is dropped so suffixes do not pile up. For example,
        // "worker-1 @a#3" with name b and id 7 becomes "worker-1 @b#7"; a name without " @" is
        // kept whole.
        val lastIndex = oldName.lastIndexOf(" @").takeIf { it >= 0 } ?: oldName.length
        currentThread.name = buildString(coroutineName.length + lastIndex + 10) {
            append(oldName.substring(0, lastIndex))
            append(" @")
            append(coroutineName)
            append('#')
            append(coroutineId)
        }
        return oldName
    }

    override fun toString(): String {
        return "CoroutineId($coroutineId)"
    }

    /**
     * Equality and hash code depend only on coroutineId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CoroutineIdElement) return false

        return coroutineId == other.coroutineId
    }

    override fun hashCode(): Int {
        return coroutineId.hashCode()
    }
}
