package unnamed

import java.util.NoSuchElementException

class IntRangeIterator(start: Int, end: Int, val step: Int) : IntIterator() {
    val end = end.toInt()
    /**
     * Empty when start already lies beyond end in the step's direction.
     */
    private var hasNext: Boolean = if (step > 0) start.toInt() <= this.end else start.toInt() >= this.end
    private var next = if (hasNext) start.toInt() else this.end

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Iteration ends after the last value not beyond end is returned, e.g. 0, 2, 4 for start 0,
        // end 4 or 5, step 2.
        if (value == end || (if (step > 0) value.toLong() + step > end else value.toLong() + step < end)) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
