package unnamed

public fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // A null sorts before any non-null value. The same reference, including two nulls, compares
    // equal.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/** Returns a [Comparator] according to the natural order of the elements. */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
