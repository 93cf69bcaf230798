/*
 * Reads the coroutine debug switches from system properties once, when they are first initialised.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLong

internal val assertionsEnabled = CoroutineIdElement::class.java.desiredAssertionStatus()

/**
 * Unset or "auto" follows the JVM assertion status, "" or "on" forces it on, and any unknown value
 * throws.
 */
internal val debugEnabled: Boolean = when (val value = SystemProp.getProperty("kotlinx.coroutines.debug")) {
    null -> assertionsEnabled
    "", "on" -> true
    "off" -> false
    "auto" -> assertionsEnabled
    else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$value'")
}

/**
 * Stack-trace recovery defaults to on, but only while debug is enabled.
 */
internal val stackTraceRecovery: Boolean = debugEnabled && SystemProp.getBoolean("kotlinx.coroutines.stacktrace.recovery", true)

internal val sequenceNumber = AtomicLong(0L)
