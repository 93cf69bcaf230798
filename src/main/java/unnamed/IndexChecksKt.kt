/*
 * Checks an exclusive end index: toIndex equal to size passes, and only a larger value throws.
 */
package unnamed

public fun checkToIndex(toIndex: Int, size: Int): Unit {
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}
