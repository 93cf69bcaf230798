/*
 * Draws the tab titles as a row of TextViews and reports tab changes through the listener. Any
 * change of titles, counts or selected tab rebuilds every view through notifyDataSetChanged, so no
 * view is kept between updates.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** Titles of the tabs of a message page ([MessageTabLayout]). */
class MessageTabData(var titles: List<String>)

/**
 * The tab titles of a message page side by side, the selected one bold and dark, each with its
 * unread count when it has one.
 */
class MessageTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var data: MessageTabData? = null
    /**
     * Indexed like the titles. When the array is shorter than the titles, the remaining tabs show
     * no count.
     */
    private var tips: Array<String> = emptyArray()
    private var listener: ((Int) -> Unit)? = null

    var currentTab = 0
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setTabData(data: MessageTabData?) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setOnTabSelectListener(listener: ((Int) -> Unit)?) {
        this.listener = listener
    }

    /** Unread counts by tab ("0" shows none). */
    fun setTabTips(tips: Array<String>) {
        this.tips = tips
        notifyDataSetChanged()
    }

    fun setCurrentTab(index: Int) {
        currentTab = index
        notifyDataSetChanged()
        // The listener hears every call, including one with the current index. Taps only reach
        // this method for a different tab.
        listener?.invoke(index)
    }

    /** Rebuilds the tabs from the data. */
    fun notifyDataSetChanged() {
        removeAllViews()
        data?.titles?.forEachIndexed { index, title ->
            val tip = tips.getOrNull(index)?.takeIf { it.isNotEmpty() && it != "0" }
            addView(TextView(context).apply {
                text = if (tip == null) title else "$title($tip)"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (index == currentTab) 18f else 16f)
                setTextColor(if (index == currentTab) Color.parseColor("#222222") else Color.parseColor("#8A8F99"))
                paint.isFakeBoldText = index == currentTab
                setPadding(DensityUtil.dp2px(15f), 0, DensityUtil.dp2px(10f), 0)
                gravity = Gravity.CENTER
                setOnClickListener { if (index != currentTab) setCurrentTab(index) }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }
}
