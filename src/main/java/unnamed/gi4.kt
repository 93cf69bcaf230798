package unnamed

/**
 * T must be a Throwable that is also a gi4 of itself, and a() may return null.
 */
public interface gi4<T> where T : Throwable, T : gi4<T> {
    public fun a(): T?
}
