package unnamed

/**
 * A progression of values of type [Char].
 */
public open class CharProgression
    /**
     * Creates CharProgression within the specified bounds of a character range.
     *
     * @param start the initial element value.
     * @param endInclusive the bound that the progression does not pass.
     * @param step the increment between the elements.
     */
    internal constructor(
        start: Char,
        endInclusive: Char,
        step: Int
            ) : Iterable<Char> {
    init {
        // A zero step would never move from first.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Int.MIN_VALUE has no positive counterpart in Int, so negating the step would overflow.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Char = start


    /**
     * The last element in the progression.
     */
    public val last: Char = getProgressionLastElement(start.code, endInclusive.code, step).toChar()


    /**
     * The step of the progression.
     */
    public val step: Int = step

    public override fun iterator(): CharIterator = CharProgressionIterator(first, last, step)
}
