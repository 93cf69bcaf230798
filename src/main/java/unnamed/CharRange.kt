/*
 * Models an inclusive character range with step one, in which every empty range equals every other
 * empty range.
 */
package unnamed

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1) {

    fun isEmpty(): Boolean = first > last
    override fun equals(other: Any?): Boolean =
        other is CharRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * All empty ranges hash to -1 to agree with equals; e.g. 'a'..'c' hashes to 31*97+99 = 3106.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first.code + last.code
    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: CharRange = CharRange(1.toChar(), 0.toChar())
    }
}
