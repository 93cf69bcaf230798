/*
 * A helper that empties a collection for the chooser and ignores null.
 */
package unnamed

/** List helpers of the chooser. */
object ChooseListUtil {
    /** Empties [list] (null is ignored). */
    @JvmStatic
    fun clear(list: MutableCollection<*>?) {
        list?.clear()
    }
}
