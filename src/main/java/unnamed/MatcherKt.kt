package unnamed

import java.util.regex.Matcher

inline fun Matcher.findMatch(i: Int, sequence: CharSequence): MatchResult? = findMatchFrom(i, sequence)

/**
 * {@link Matcher#find(int)}
 * @param i 开始索引
 * @param sequence 原文本
 * @return 匹配到的结果，未匹配到则返回null
 */
fun Matcher.findMatchFrom(i: Int, sequence: CharSequence): MatchResult? {
    // find(i) resets the matcher and searches from index i; no match returns null.
    if (!find(i)) return null
    return MatcherMatchResult(
        this, sequence
    )
}
