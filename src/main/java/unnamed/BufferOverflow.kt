package unnamed

/**
 * A strategy for buffer overflow handling.
 */
public enum class BufferOverflow {
    /**
     * Suspend on buffer overflow until there is space in the buffer.
     */
    SUSPEND,

    /**
     * Remove the oldest value from the buffer on buffer overflow and add the new value.
     */
    DROP_OLDEST,

    /**
     * Drop the latest value that is being added to the buffer on buffer overflow.
     */
    DROP_LATEST
}
