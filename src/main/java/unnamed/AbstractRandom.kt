package unnamed

/**
 * Random source backed by a [java.util.Random] instance.
 */
abstract class AbstractRandom : kotlin.random.Random() {

    abstract fun getRandom(): java.util.Random

    /**
     * Draws a full int, then reduces it to bitCount bits through RandomMath.
     */
    public override fun nextBits(bitCount: Int): Int = RandomMath.nextIntUntil(getRandom().nextInt(), bitCount)

    public override fun nextInt(): Int = getRandom().nextInt()

}
