/*
 * Builds and updates a bottom tab bar from a list of tab beans. onTabsLoaded rebuilds one item
 * view per tab through createTabItem. onTabSelected swaps the icon, text color and layout between
 * the old and new selection, and onTabMoved sets a badge count on one tab. selectIndex,
 * centerIndex, bindingList and tabBeans are shared state indexed by tab position, so onTabsLoaded
 * must run before the other callbacks. In modes 1 and 2 with an odd tab count, the middle tab gets
 * a larger icon and the other tabs are held at bar height.
 */
package unnamed

import androidx.core.content.ContextCompat as ColorCompat
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R
import com.quaralia.workplatform.features.main.WplTabBean

open class TabBarPresenter(
    val binding: TabBarBinding,
    lifecycleOwner: LifecycleOwner
) : TabListener {
    /**
     * Only modes 1 and 2 can produce a center tab; any other value gives a plain bar.
     */
    private val tabBarMode = WplConfigReader.getTabbarMode("wpl_tabbar_mode").toIntOrDefault(0)
    private val context: Context = binding.root.context
    /**
     * -1 means no selection. onTabsLoaded resets it so the first onTabSelected on a new list is
     * never skipped.
     */
    private var selectIndex = -1
    /**
     * Index of the enlarged middle tab, or -1 when the bar has none.
     */
    private var centerIndex = -1
    private val bindingList = mutableListOf<ItemTabBinding>()
    private var tabBeans: MutableList<WplTabBean>? = null
    override fun onTabsLoaded(
        mainTabList: List<WplTabBean>,
        clickListener: TabClickListener?
    ) {
        // A single tab leaves the bar and all state untouched.
        if (mainTabList.size == 1) return

        // Modes 1 and 2 give an odd number of tabs a center tab
        if ((tabBarMode == 1 || tabBarMode == 2) && mainTabList.size % 2 == 1) {
            // Five tabs give (5 - 1) / 2 = 2, the third tab; four tabs take the else branch and
            // get -1.
            centerIndex = (mainTabList.size - 1) / 2
            binding.topLine.visibility = View.VISIBLE
            binding.tabBarRoot.setBackgroundColor(Color.WHITE)
        } else {
            centerIndex = -1
            binding.topLine.visibility = View.GONE
            binding.tabBarRoot.background = ColorCompat.getDrawable(context, R.drawable.wpl_tabbar_bg)
        }
        // Clearing the bindings and the selection first keeps list indices equal to tab positions
        // in the new list.
        bindingList.clear()
        selectIndex = -1
        binding.tabContainer.removeAllViews()
        // Stored before the items are built, because createTabItem reads its size to choose the
        // badge text size.
        tabBeans = mainTabList.toMutableList()
        mainTabList.forEachIndexed { index, tab ->
            binding.tabContainer.addView(createTabItem(index, tab, clickListener))
        }
    }

    override fun onTabSelected(position: Int) {
        // Reselecting the current tab does nothing.
        if (selectIndex == position) return
        // The range check skips the restore step when nothing was selected yet (-1).
        if (selectIndex in 0 until bindingList.size) {
            bindingList[selectIndex].apply {
                ivSelected.visibility = View.GONE
                ivUnselected.visibility = View.VISIBLE
                tvName.setTextColor(Color.parseColor(tabBeans?.get(selectIndex)?.unselecttextcolor))
                // The center tab keeps its fixed center layout in both states, so only the other
                // tabs switch icon size and name visibility.
                if (centerIndex != selectIndex) {
                    applyUnselectedLayout(this, tabBeans?.get(selectIndex)?.getShowUnSelectName() ?: true)
                }
            }
        }
        // position is not range checked; it must index a built tab or this throws.
        bindingList[position].apply {
            ivSelected.visibility = View.VISIBLE
            ivUnselected.visibility = View.GONE
            tvName.setTextColor(Color.parseColor(tabBeans?.get(position)?.selecttextcolor))
            if (centerIndex != position) {
                applyNameLayout(this, tabBeans?.get(position)?.getShowSelectName() ?: true)
            }
        }
        selectIndex = position
    }

    override fun onTabMoved(position: Int, count: Int) {
        if (position in 0 until bindingList.size) {
            val tvTips = bindingList[position].tvTips
            // Zero or a negative count hides the badge but keeps its space; 7 shows "7" and 150
            // shows "99+".
            if (count < 1) {
                tvTips.visibility = View.INVISIBLE
            } else {
                tvTips.visibility = View.VISIBLE
                tvTips.text = if (count > 99) "99+" else "$count"
            }
        }
    }

    open fun createTabItem(position: Int, tabsBean: WplTabBean, clickListener: TabClickListener?): View {
        // Bindings are appended in call order, so positions must arrive as 0, 1, 2 and so on for
        // bindingList indices to match.
        val itemBinding = ItemTabBinding.inflate(LayoutInflater.from(context))
        bindingList.add(itemBinding)
        // More than four tabs shrink the badge text to 10sp.
        if ((tabBeans?.size ?: 0) > 4) {
            itemBinding.tvTips.textSize = 10f
        }
        itemBinding.tvTips.visibility = View.INVISIBLE
        itemBinding.ivTipsBg.visibility = View.INVISIBLE
        itemBinding.tvName.text = tabsBean.name
        itemBinding.tvName.setTextColor(Color.parseColor(tabsBean.unselecttextcolor))
        if (centerIndex == position) {
            applyCenterLayout(itemBinding)
        } else {
            applyUnselectedLayout(itemBinding, tabsBean.getShowUnSelectName())
        }
        ImageLoaderHolder.instance.imageLoader.run {
            loadImage(context, itemBinding.ivSelected, tabsBean.selecticonimgurl)
            // Only the unselected icon shows until onTabSelected picks this tab.
            itemBinding.ivSelected.visibility = View.GONE
            loadImage(context, itemBinding.ivUnselected, tabsBean.unselecticonimgurl)
        }
        // In center mode, each non-center item is wrapped in a LinearLayout that holds it at bar
        // height at the bottom, so the taller center tab stands out above them.
        val tabView = if (centerIndex == -1 || centerIndex == position) {
            itemBinding.root
        } else {
            LinearLayout(context).apply {
                addView(
                    itemBinding.root,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_height)
                    ).apply {
                        gravity = Gravity.BOTTOM
                    }
                )
            }
        }
        // Width 0 with weight 1 gives every tab an equal share of the container width.
        val lp = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        tabView.layoutParams = lp
        // The click reads the position back from the tag and only reports it; the look of the
        // selection changes when onTabSelected is called.
        itemBinding.root.tag = position
        itemBinding.root.setOnClickListener {
            clickListener?.onTabClick(it.tag as Int)
        }
        return tabView
    }

    /**
     * Sizes the selected icon: the normal icon height when the name is shown, a separate no-name
     * height when it is hidden.
     */
    fun applyNameLayout(itemBinding: ItemTabBinding, showName: Boolean) {
        if (showName) {
            setSelectedIconSize(
                itemBinding,
                context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_icon_height)
            )
            itemBinding.tvName.visibility = View.VISIBLE
        } else {
            setSelectedIconSize(
                itemBinding,
                context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_noname_icon_height)
            )
            itemBinding.tvName.visibility = View.GONE
        }
    }

    /**
     * Same rule as applyNameLayout, applied to the unselected icon.
     */
    fun applyUnselectedLayout(itemBinding: ItemTabBinding, showName: Boolean) {
        if (showName) {
            setUnselectedIconSize(
                itemBinding,
                context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_icon_height)
            )
            itemBinding.tvName.visibility = View.VISIBLE
        } else {
            setUnselectedIconSize(
                itemBinding,
                context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_noname_icon_height)
            )
            itemBinding.tvName.visibility = View.GONE
        }
    }

    /**
     * Both icons use the center height, so the center tab keeps its size when selected; mode 2
     * also hides its name.
     */
    fun applyCenterLayout(itemBinding: ItemTabBinding) {
        setUnselectedIconSize(
            itemBinding,
            context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_center_icon_height)
        )
        setSelectedIconSize(
            itemBinding,
            context.resources.getDimensionPixelSize(R.dimen.wpl_tabbar_center_icon_height)
        )
        itemBinding.tvName.visibility = if (tabBarMode == 2) View.GONE else View.VISIBLE
    }

    /**
     * Changes the icon's existing layout params in place, making it a square of size pixels.
     */
    fun setUnselectedIconSize(itemBinding: ItemTabBinding, size: Int) {
        itemBinding.ivUnselected.run {
            layoutParams.height = size
            layoutParams.width = size
        }
    }

    fun setSelectedIconSize(itemBinding: ItemTabBinding, size: Int) {
        itemBinding.ivSelected.run {
            layoutParams.height = size
            layoutParams.width = size
        }
    }


    interface TabClickListener {
        fun onTabClick(position: Int)
    }
}
