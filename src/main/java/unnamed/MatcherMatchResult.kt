/*
 * Adapts a java.util.regex Matcher, sitting on one match, to Kotlin's MatchResult, reading value,
 * range and groups straight from the matcher. next() builds a fresh Matcher over the same input
 * and searches on from where this match ended.
 */
package unnamed

import java.util.regex.Matcher

internal class MatcherMatchResult(private val matcher: Matcher, private val input: CharSequence) : MatchResult {

    private var cachedGroupValues: List<String>? = null

    private val matchResult: java.util.regex.MatchResult
        get() = matcher

    // created on first access
    override val groupValues: List<String>
        get() {
            // The list wrapper is created once and reused. It reads the matcher on every access,
            // so group values are not copied when it is built.
            if (cachedGroupValues == null) {
                cachedGroupValues = object : AbstractList<String>() {
                    override val size: Int
                        get() = matchResult.groupCount() + 1

                    // A group that took no part in the match appears here as an empty string,
                    // while groups returns null for it.
                    override fun get(index: Int): String = matchResult.group(index) ?: ""        // is null if the index'th group in the pattern does not participate in the match

                    override fun contains(element: String): Boolean = super.contains(element)
                    override fun indexOf(element: String): Int = super.indexOf(element)
                    override fun lastIndexOf(element: String): Int = super.lastIndexOf(element)
                }
            }
            return cachedGroupValues!!
        }

    override val value: String
        get() = matchResult.group()

    override val range: kotlin.ranges.IntRange
        get() = matchResult.start() until matchResult.end()

    // Group i is null when it took no part in the match.
    override val groups: MatchGroupCollection = object : AbstractCollection<MatchGroup?>(), MatchGroupCollection {
        override val size: Int
            get() = matchResult.groupCount() + 1

        // Builds a list of every group, with index 0 being the whole match, and iterates over it.
        override fun iterator(): Iterator<MatchGroup?> = List(size) { get(it) }.iterator()

        override fun get(index: Int): MatchGroup? =
            matchResult.group(index)?.let { MatchGroup(it, matchResult.start(index) until matchResult.end(index)) }
    }

    override fun next(): MatchResult? {
        // An empty match advances by one so the same empty match is not found again. Example: a
        // match with start 3 and end 3 resumes at 4. A nextIndex past the input length returns
        // null.
        val nextIndex = matchResult.end() + if (matchResult.end() == matchResult.start()) 1 else 0
        return if (nextIndex <= input.length)
            matcher.pattern().matcher(input).findMatch(nextIndex, input)
        else
            null
    }

}
