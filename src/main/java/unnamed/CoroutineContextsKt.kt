/*
 * Builds and merges coroutine contexts, treating any ContextInterceptor element as copyable.
 * mergeContexts does the merging, and both plusCopyable and newCoroutineContext call it.
 * newCoroutineContext also adds a debug id and a default dispatcher. getCoroutineName turns that
 * id into a display name. updateUndispatchedContext walks the caller frames through
 * findUndispatchedCoroutine and passes the context to the first UndispatchedCoroutine it finds.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * If neither side has copyable elements, this is a plain plus, so keys in addedContext override
 * context. Otherwise each ContextInterceptor in context is joined through getElement with the
 * element under the same key in addedContext. That key is then removed from addedContext so it is
 * not added twice.
 */
fun mergeContexts(context: CoroutineContext, addedContext: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext {
    val isContextHasCopyableElements = hasCopyableElements(context)
    val isAddedContextHasCopyableElements = hasCopyableElements(addedContext)
    if(isContextHasCopyableElements || isAddedContextHasCopyableElements){
        val original = context
        var merged = addedContext
        // copyable elements present in both contexts are merged, the rest is copied or kept as is
        val folded = original.fold(EmptyCoroutineContext as CoroutineContext) {
            acc, element ->
            if(element is ContextInterceptor<*>){
                val interceptor = element
                val removed = merged[interceptor.key]
                if(removed != null){
                    merged = merged.minusKey(interceptor.key)
                    return@fold acc + (interceptor.getElement(removed) ?: EmptyCoroutineContext)
                }
                else{
                    // When addedContext has nothing under this key, a new coroutine gets asSelf(),
                    // while plusCopyable keeps the element unchanged.
                    return@fold acc + if(isNewCoroutine) interceptor.asSelf() else element
                }
            }
            else{
                return@fold acc + element
            }
        }
        // Interceptors left over from addedContext get asSelf() only when addedContext held
        // copyable elements; otherwise the leftovers are appended as they are.
        return if(isAddedContextHasCopyableElements){
            folded + merged.fold(EmptyCoroutineContext as CoroutineContext){
                acc, element ->
                if(element is ContextInterceptor<*>){
                    return@fold acc + element.asSelf()
                }
                else{
                    acc + element
                }
            }
        } else{
            folded + merged
        }
    } else{
        return context + addedContext
    }
}

fun getCoroutineName(context: CoroutineContext): String?{
    if(!DebugConfig.debugEnabled){
        return null
    }
    // Returns null when there is no id element; with no CoroutineName and id 3 the result is
    // coroutine#3.
    return context[CoroutineIdElement]?.let {
        coroutineId ->
        val baseName = context[CoroutineName]?.name ?: "coroutine"
        baseName + "#"+ coroutineId.coroutineId
    }
}

fun hasCopyableElements(context: CoroutineContext): Boolean{
    return context.fold(false) {
        hasCopyable, element ->
        hasCopyable || element is ContextInterceptor<*>
    }
}

fun plusCopyable(context: CoroutineContext, context2: CoroutineContext): CoroutineContext{
    if(hasCopyableElements(context2)){
        return mergeContexts(context, context2, false)
    } else{
        return context + context2
    }
}

fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext): CoroutineContext{
    val context = mergeContexts(scope.coroutineContext, context, true)
    val contextWithId = if(DebugConfig.debugEnabled){
        context + CoroutineIdElement(DebugConfig.sequenceNumber.incrementAndGet())
    } else{
        context
    }
    // Dispatchers.Default is added only when the merged context has no ContinuationInterceptor.
    return if(context!==Dispatchers.Default&&context[ContinuationInterceptor]==null) contextWithId + Dispatchers.Default else contextWithId
}

fun findUndispatchedCoroutine(frame: StackFrame): UndispatchedCoroutine<*>? {
    var invoke = frame
    while (true){
        if(invoke is BoundaryFrame){
            return null
        }
        // The starting frame is checked only for BoundaryFrame; the search for
        // UndispatchedCoroutine begins at its caller and returns null at the end of the chain.
        invoke = (invoke?.callerFrame?: return null)
        if(invoke is UndispatchedCoroutine<*>){
            return invoke
        }
    }
}

internal fun updateUndispatchedContext(continuation: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine<*>?{
    if(continuation !is StackFrame){
        return null
    }
    // The lookup runs only for a StackFrame continuation whose context holds
    // IdentityContextElement; the coroutine found gets oldValue and is returned.
    if(context[IdentityContextElement]==null){
        return null
    }
    return findUndispatchedCoroutine(continuation).also {
        it?.updateThreadContext(context, oldValue)
    }
}
