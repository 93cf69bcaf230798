package unnamed

/**
 * Classes inheriting this interface can be used in for loops.
 */
public interface Traversable<out T> {
    /**
     * Declared as an operator so that for (x in t) compiles without extending Iterable.
     */
    public operator fun iterator(): Iterator<T>
}
