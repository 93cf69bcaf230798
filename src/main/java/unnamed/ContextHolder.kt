/*
 * Yields null whenever there is no top activity or it is not a FragmentActivity.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/** The page to open other pages from: the activity the user sees, when it is a FragmentActivity. */
object ContextHolder {
    @JvmStatic
    fun getCurrent(): FragmentActivity? = TopActivityHolder.getTopActivity() as? FragmentActivity
}
