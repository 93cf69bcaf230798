package unnamed

/**
 * Subclasses implement invoke2, which receives a possibly null cancellation cause.
 */
abstract class CancelHandler : Node3(), OneArgFunction<Throwable?, Unit?> {
    abstract fun invoke2(cause: Throwable?)
}
