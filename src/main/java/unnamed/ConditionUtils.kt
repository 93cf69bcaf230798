package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode as Node3

/**
 * One shared instance; the getter returns this same object.
 */
@JvmField
internal val conditionFalse: Any = Symbol("CONDITION_FALSE")

internal fun getConditionFalse(): Any = conditionFalse

// Unwraps a removed marker to the node it holds, otherwise treats the value itself as the node
@OptIn(InternalCoroutinesApi::class)
internal fun Any.asSelectInstance(): Node3 = when (this) {
    is RemovedItem -> item as? Node3 ?: this as Node3
    else -> this as Node3
}
