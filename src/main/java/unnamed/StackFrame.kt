package unnamed

/**
 * A frame that can report its caller frame and its stack trace element.
 */
internal interface StackFrame {
    /**
     * Returns the caller frame, if any.
     */
    public fun getCallerFrame(): StackFrame?

    /**
     * Returns the stack trace element for this frame.
     */
    public fun getStackTraceElement(): StackTraceElement?
}
