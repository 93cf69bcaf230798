/*
 * Declares three plain enum constants with no fields, constructor arguments or methods.
 */
package unnamed

enum class CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
