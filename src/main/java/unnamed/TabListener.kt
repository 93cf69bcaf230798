/*
 * Callbacks a tab bar receives when tabs load, move, or get selected.
 */
package unnamed

import com.quaralia.workplatform.features.main.WplTabBean

interface TabListener {

    fun onTabMoved(fromPosition: Int, toPosition: Int)

    fun onTabsLoaded(tabs: List<WplTabBean>, listener: TabBarPresenter.TabClickListener?)

    fun onTabSelected(position: Int)
}
