/*
 * Lets a throwable type produce a fresh copy of itself.
 */
package unnamed

/**
 * T must be a Throwable that is also a CopyableThrowable of itself, and createCopy() may return null.
 */
public interface CopyableThrowable<T> where T : Throwable, T : CopyableThrowable<T> {
    public fun createCopy(): T?
}
