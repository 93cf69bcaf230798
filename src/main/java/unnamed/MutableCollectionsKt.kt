/*
 * Helpers for bulk-adding elements into mutable collections and for popping the last element of a
 * list.
 */
package unnamed

fun <T> MutableCollection<in T>.addAllFrom(elements: Iterable<T>): Boolean {
    if (elements is Collection<T>) {
        return addAll(elements)
    } else {
        // Iterables that are not collections are added one at a time. The result is true if any
        // single add changed the collection.
        var result = false
        for (item in elements)
            if (add(item))
                result = true
        return result
    }
}

fun <T> MutableCollection<in T>.addAllArray(elements: Array<T>): Boolean {
    return addAll(elements.asList())
}

fun <T> MutableList<T>.removeLastOrNull(): T? = if (this.isEmpty()) null else removeAt(lastIndex)
