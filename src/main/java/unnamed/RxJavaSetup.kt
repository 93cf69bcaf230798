/*
 * Holds an error consumer and, on init, routes RxJava's global errors to it. setErrorHandler must
 * come first.
 */
package unnamed

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/**
 * Global RxJava error handling: errors that can no longer be delivered (the subscriber was
 * disposed) go to the handler given here instead of crashing the app.
 */
object RxJavaSetup {
    private var handler: Consumer<in Throwable>? = null

    @JvmStatic
    fun setErrorHandler(handler: Consumer<in Throwable>) {
        // Has no effect on a handler already installed, because init captures the value it sees at
        // that moment.
        this.handler = handler
    }

    /** Installs the handler in RxJavaPlugins; an UndeliverableException is passed on unwrapped. */
    @JvmStatic
    fun init() {
        // Without a handler set beforehand, init installs nothing, and RxJava keeps its default
        // behaviour.
        val target = handler ?: return
        // An UndeliverableException with no cause is passed on as itself.
        RxJavaPlugins.setErrorHandler { e -> target.accept(if (e is UndeliverableException) e.cause ?: e else e) }
    }

    @JvmStatic
    fun finishSetup() = init()
}
