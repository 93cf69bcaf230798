/*
 * Set builders: hashSetOf and linkedSetOf presize from the element count via mapCapacity;
 * optimizeReadOnlySet returns the shared empty set for size 0 and a singleton for size 1.
 */
package unnamed

public inline fun <T> emptySet(): Set<T> = EmptySet

public inline fun <T> hashSetOf(vararg elements: T): HashSet<T> = elements.toCollection(HashSet<T>(mapCapacity(elements.size)))

public inline fun <T> linkedSetOf(vararg elements: T): Set<T> = elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))

public inline fun <T> Set<T>.optimizeReadOnlySet() : Set<T> {
    return when (size) {
        0 -> emptySet()
        1 -> this.iterator().next().asSet()
        else -> this
    }
}
