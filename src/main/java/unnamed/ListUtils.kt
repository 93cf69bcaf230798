package unnamed

import java.util.function.Predicate

/** List helpers for Java callers. */
object ListUtils {
    /** A new list of the elements of [list] that pass [keep]. */
    @JvmStatic
    fun <T> filter(list: List<T>?, keep: Predicate<in T>): List<T> = list.orEmpty().filter { keep.test(it) }
}
