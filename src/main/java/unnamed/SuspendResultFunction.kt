/*
 * Combines a reflective callable with a function type, both yielding R.
 */
package unnamed

import kotlin.reflect.KCallable

interface SuspendResultFunction<out R> : KCallable<R>,
    Function<R>
