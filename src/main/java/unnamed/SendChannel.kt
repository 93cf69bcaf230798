/*
 * Sending side of a channel: a suspending send, and close with an optional cause.
 */
package unnamed

public interface SendChannel<in E> {
    public suspend fun send(element: E)
    public fun close(cause: Throwable? = null): Boolean
}
