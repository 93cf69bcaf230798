/*
 * Sorts Comparable values from largest to smallest by calling compareTo on the second argument.
 */
package unnamed

/**
 * 逆序比较器
 */
object ReverseOrderComparator : Comparator<Comparable<Any?>> {
    /**
     * Arguments are swapped, so b.compareTo(a) sorts in descending order.
     */
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return b.compareTo(a)
    }

    /**
     * Reversing gives NaturalOrderComparator directly rather than a wrapper around this object.
     */
    override fun reversed(): Comparator<Comparable<Any?>> {
        return NaturalOrderComparator
    }
}
