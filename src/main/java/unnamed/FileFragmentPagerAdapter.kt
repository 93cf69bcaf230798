/*
 * Serves a fixed list of fragments as pager pages; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
 * the visible page reaches the resumed state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of the file chooser. */
class FileFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size
    /**
     * Returns the same instances each time, so the given list owns the pages.
     */
    override fun getItem(position: Int) = fragments[position]
}
