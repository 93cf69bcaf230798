/*
 * setTabData rebuilds one TextView per title and then selects config.currentTab; clicking a tab
 * selects it before telling the listener. setCurrentTab restyles every tab, writes the index back
 * into the given TabConfig and invalidates, so that onDraw moves the underline.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of text tabs drawn from a [TabConfig], with an underline under the selected one. */
class ConfigTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var config = TabConfig()
    private var listener: OnTabSelectListener? = null
    private var current = 0
    private val indicator = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // LinearLayout skips onDraw by default; without this call the underline is never painted.
        setWillNotDraw(false)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) { this.listener = listener }

    fun setTabData(config: TabConfig) {
        this.config = config
        removeAllViews()
        config.titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // The configured text size is taken as pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, config.tabStyle.textSize.toFloat())
                setOnClickListener {
                    setCurrentTab(i)
                    listener?.onTabSelect(i)
                }
            }, if (config.isTabSpaceEqual) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        setCurrentTab(config.currentTab)
    }

    fun setCurrentTab(index: Int) {
        // An out-of-range index changes nothing. That includes every index when there are no tabs,
        // and an unreachable currentTab passed to setTabData.
        if (index < 0 || index >= childCount) return
        current = index
        config.currentTab = index
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as TextView
            val on = i == index
            tab.setTextColor(if (on) config.textSelectColor else config.textUnselectColor)
            // textBold 2 bolds every tab, 1 bolds only the selected one, and any other value bolds
            // none.
            tab.typeface = if (config.textBold == 2 || (config.textBold == 1 && on)) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only indicator style 0 is drawn.
        if (config.indicatorStyle != 0 || childCount == 0) return
        val tab = getChildAt(current)
        val h = DensityUtil.dp2px(context, 2).toFloat()
        // The underline is 2dp tall and a third of the tab wide, centred: a tab at left 90 with
        // width 90 gives a line from 120 to 150.
        val w = tab.width / 3f
        indicator.color = config.textSelectColor
        val left = tab.left + (tab.width - w) / 2
        canvas.drawRect(left, height - h, left + w, height.toFloat(), indicator)
    }
}
