/*
 * No-op probe hooks: the creation probe returns the continuation unchanged, and the suspend and
 * resume probes do nothing.
 */
package unnamed

import kotlin.coroutines.Continuation

fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

fun probeCoroutineSuspended(frame: Continuation<*>) {}

fun probeCoroutineResumed(frame: Continuation<*>) {}
