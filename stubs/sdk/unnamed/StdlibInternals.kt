// Stand-ins for Kotlin standard library internals that the library copies in unnamed/ name:
// takeUpperBits (RandomMath), NaturalOrderComparator, GeneratorSequence, UNINITIALIZED_VALUE,
// getProgressionLastElement, CharProgressionIterator and the platform randoms that PlatformImplementations picks
// (SuppressStrategy, DefaultSuppressStrategy, ModernSuppressionStrategy). Only what those copies call
// is declared.
package unnamed

object RandomMath {
    /** The top bitCount bits of value, or 0 for bitCount 0. */
    fun nextIntUntil(value: Int, bitCount: Int): Int = if (bitCount == 0) 0 else value ushr (32 - bitCount)
}

/** Compares by natural order. */
object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
}

/** The sequence seed, next(seed), next(next(seed)), ..., up to the first null. */
internal class GeneratorSequence<T : Any>(private val seed: ValueProvider<T?>, private val next: OneArgFunction<T, T?>) : Traversable<T> {
    override fun iterator(): Iterator<T> = generateSequence({ seed() }, { next(it) }).iterator()
}

/** Marks a lazy value that is not computed yet. */
internal object UNINITIALIZED_VALUE

/** The last element of the progression from start towards end by step. */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // end - start overflows: Int.MIN_VALUE to Int.MAX_VALUE by 2 gives Int.MIN_VALUE, whereas the
    // stdlib gives Int.MAX_VALUE - 1; step 0, which the stdlib refuses, gives end, or
    // ArithmeticException when start > end.
    step > 0 -> if (start >= end) end else end - (end - start) % step
    else -> if (start <= end) end else end + (start - end) % -step
}

/** Iterates first, first + step, ... up to last, which getProgressionLastElement made reachable. */
internal class CharProgressionIterator(first: Char, private val last: Char, private val step: Int) : CharIterator() {
    private var next = first
    private var hasNext = if (step > 0) first <= last else first >= last
    override fun hasNext(): Boolean = hasNext
    override fun nextChar(): Char {
        if (!hasNext) throw NoSuchElementException()
        val value = next
        if (value == last) hasNext = false else next += step
        return value
    }
}

open class SuppressStrategy
class DefaultSuppressStrategy : SuppressStrategy()
class ModernSuppressionStrategy : SuppressStrategy()
