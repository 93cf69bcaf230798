/*
 * A plain settings holder with defaults: no titles, first tab selected, an underline indicator at
 * the bottom and equal tab widths. Text defaults to no bold, black when selected and gray when
 * not, and the tabs follow the pager.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity

/** What a [ConfigTabLayout] shows: titles, selected tab, colours, and the indicator's look. */
class TabConfig {
    var titles: ArrayList<String> = ArrayList()
    /**
     * An index into titles.
     */
    var currentTab: Int = 0
    var tabStyle: TabStyle = TabStyle()
    /** 0: an underline under the selected tab; any other value: none. */
    var indicatorStyle: Int = 0
    var indicatorGravity: Int = Gravity.BOTTOM
    var dividerGravity: Int = Gravity.CENTER
    var underlineGravity: Int = Gravity.BOTTOM
    var isTabSpaceEqual: Boolean = true
    /** 0: no bold, 1: the selected tab bold, 2: all tabs bold. */
    var textBold: Int = 0
    var textSelectColor: Int = Color.BLACK
    var textUnselectColor: Int = Color.GRAY
    /** The tab follows the pager when the user swipes pages. */
    var isSyncWithPager: Boolean = true
}
