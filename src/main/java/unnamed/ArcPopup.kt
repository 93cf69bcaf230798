/*
 * Shows a full-screen, transparent dialog that places a list next to an anchor view, with a
 * decorator view drawing an arc toward the anchor. The Builder wraps an adapter in a RecyclerView
 * sized from the adapter's item count and passes that view to the private constructor. The init
 * block sets up the window and then calls layoutPopup. layoutPopup picks a horizontal and a
 * vertical direction from the anchor's screen location, positions the popup, and adds the
 * decorator and then the popup to contentLayout. A tap on contentLayout dismisses the dialog.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ec.ui.widget.popup.ECArcPopupDecoratorView

class ArcPopup private constructor(context: Context, private val anchorView: View, private val popupView: View?) : BaseDialog(context) {

    /**
     * layoutPopup only ever sets xDirection to LEFT or RIGHT and yDirection to UP or DOWN, and
     * passes both to the decorator view.
     */
    enum class Direction {
        UP, DOWN, LEFT, RIGHT, CENTER
    }

    /**
     * These are assigned only in layoutPopup, which returns early when popupView is null; reading
     * them after that would throw UninitializedPropertyAccessException.
     */
    private lateinit var xDirection: Direction
    private lateinit var yDirection: Direction
    /**
     * The offsets and arc sizes are dp values converted to pixels; the offsets push the popup away
     * from the anchor's edges.
     */
    private var verticalOffset = DensityUtil.dpToPx(20f)
    private var horizontalOffset = DensityUtil.dpToPx(30f)
    private var arcWidth = DensityUtil.dpToPx(8f)
    private var arcHeight = DensityUtil.dpToPx(8f)
    private var arcOffset = DensityUtil.dpToPx(5f)

    /**
     * Fills the whole window, holds the decorator and the popup, and takes the taps that dismiss
     * the dialog.
     */
    private val contentLayout = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
    }


    init {
        // The transparent background leaves only the decorator and the popup visible over the
        // screen.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(contentLayout)
        // Zero padding and a full-screen window let the x and y computed from screen coordinates
        // be used directly as positions inside contentLayout.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val attr = window?.attributes
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 让弹窗延伸到刘海屏中
            attr?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attr
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        // Applied outside the SDK check as well, so that the MATCH_PARENT size also takes effect
        // below Android P.
        window?.attributes = attr
        layoutPopup()
        contentLayout.setOnClickListener {
            dismiss()
        }
    }

    private fun layoutPopup() {
        // Without a popup view, nothing is positioned or added, and the dialog shows an empty
        // transparent layer.
        val popup = this.popupView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        var anchorViewX = anchorView.x
        var anchorViewY = anchorView.y
        val anchorViewWidth = anchorView.width
        val anchorViewHeight = anchorView.height
        if (location[0] == 0 && location[1] == 0) {
            // 如果无法获取锚点控件位置，则认为锚点距屏幕右边缘50dp、距顶部80dp
            anchorViewX = context.resources.displayMetrics.widthPixels - DensityUtil.dpToPx(50f).toFloat()
            anchorViewY = DensityUtil.dpToPx(80f).toFloat()
            location[0] = context.resources.displayMetrics.widthPixels - DensityUtil.dpToPx(0f)
            location[1] = DensityUtil.dpToPx(80f)
        }
        // Direction and placement both use the anchor's screen location.
        // Example: on a 1080px screen, x=900 is past 540, which gives RIGHT.
        xDirection = if (location[0] > context.resources.displayMetrics.widthPixels / 2) {
            Direction.RIGHT
        } else {
            Direction.LEFT
        }
        yDirection = if (location[1] > context.resources.displayMetrics.heightPixels / 2) {
            Direction.DOWN
        } else {
            Direction.UP
        }
        // With RIGHT, the popup's right edge lines up with the anchor's right edge and then moves
        // left by horizontalOffset. For example, 900 + 100 (anchor width) - 360 (popup width) - 90
        // = 550; a missing layoutParams width counts as 0.
        if (xDirection == Direction.RIGHT) {
            popup.x = (location[0] + anchorViewWidth - (popup.layoutParams?.width
                ?: 0)).toFloat() - horizontalOffset
        } else {
            popup.x = location[0].toFloat() + horizontalOffset
        }
        // UP means the anchor sits in the top half, so the popup goes below it. For example, 200 +
        // 150 + 60 = 410. DOWN places the popup's bottom verticalOffset above the anchor's top.
        if (yDirection == Direction.UP) {
            popup.y = location[1].toFloat() + anchorView.height + verticalOffset
        } else {
            popup.y = location[1].toFloat() - (popup.layoutParams?.height
                ?: 0) - verticalOffset
        }
        // The decorator is added first so the popup draws on top of it.
        contentLayout.addView(ECArcPopupDecoratorView(xDirection, yDirection, arcWidth, arcHeight, arcOffset, popup))
        contentLayout.addView(popup)
    }

    class Builder(private val context: Context, private val parentView: View) {
        private var popup: ArcPopup? = null
        private var recyclerView: View? = null
        private var horizontalOffset = DensityUtil.dpToPx(20f)
        private var verticalOffset = DensityUtil.dpToPx(10f)
        private var arcWidth = DensityUtil.dpToPx(8f)
        private var arcHeight = DensityUtil.dpToPx(8f)
        private var arcOffset = DensityUtil.dpToPx(5f)

        /**
         * The list height is itemHeight times the item count at call time, so 3 items at 45dp give
         * 135dp. Because the defaulted parameters come first, callers must name baseRVAdapter.
         */
        fun setAdapter(recyclerViewWidth: Int = DensityUtil.dpToPx(120f), itemHeight: Int = DensityUtil.dpToPx(45f), baseRVAdapter: BaseRvAdapter<*, *>): Builder {
            // contentLayout 是弹层的容器，里面添加一个 recyclerView
            val recyclerView = RecyclerView(context).apply {
                isVerticalFadingEdgeEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                adapter = baseRVAdapter
                layoutParams = FrameLayout.LayoutParams(
                    recyclerViewWidth, itemHeight * baseRVAdapter.data.size
                )
            }
            this.recyclerView = recyclerView
            return this
        }

        /**
         * Each call creates a new ArcPopup. If setAdapter was never called, recyclerView is null
         * and the popup shows no list.
         */
        fun build(): ArcPopup {
            popup = ArcPopup(context, parentView, recyclerView)
            popup?.verticalOffset = horizontalOffset
            popup?.horizontalOffset = verticalOffset
            popup?.arcWidth = arcWidth
            popup?.arcHeight = arcHeight
            popup?.arcOffset = arcOffset
            return popup!!
        }
    }
}
