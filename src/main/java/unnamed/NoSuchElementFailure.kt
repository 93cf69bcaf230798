/*
 * A private NoSuchElementException subtype that holds only a message.
 */
package unnamed

private class NoSuchElementFailure(message: String) : NoSuchElementException(message)
