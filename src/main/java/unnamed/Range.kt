/*
 * Mutable interval of doubles with value equality. Any two empty ranges are equal and hash to -1;
 * a range is empty when start exceeds endInclusive or either bound is NaN, since the comparison
 * then fails. Non-empty ranges are equal only when both bounds match.
 */
package unnamed

class Range {
    @JvmField var start: Double = 0.0
    @JvmField var endInclusive: Double = 0.0

    fun isEmpty(): Boolean = !(start <= endInclusive)

    override fun equals(other: Any?): Boolean {
        if (other !is Range) return false
        return if (isEmpty()) other.isEmpty() else start == other.start && endInclusive == other.endInclusive
    }

    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

    override fun toString(): String = "$start..$endInclusive"
}
