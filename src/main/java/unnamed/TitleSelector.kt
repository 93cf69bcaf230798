/*
 * Builds a new popup on every show: a white vertical box with one TextView per title, half the
 * screen wide, dropped below anchor and centred on it. Tapping a row dismisses the popup and
 * reports its index to the listener. setSelectedIndex only affects the next show.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A popup list of [titles] (with optional [icons], drawable ids) under [anchor], the selected one marked. */
class TitleSelector(private val context: Context, private val anchor: View, private val titles: Array<String>,
                    private val icons: Array<Any>?, private var selectedIndex: Int, private val listener: PopupItemListener?) {

    fun setSelectedIndex(index: Int) { selectedIndex = index }

    fun show() {
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        // -2 is WRAP_CONTENT for the height. Focusable true, with the transparent background
        // drawable, lets a tap outside or back dismiss the popup.
        val popup = PopupWindow(box, context.resources.displayMetrics.widthPixels / 2, -2, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val pad = DensityUtil.dp2px(context, 14)
        titles.forEachIndexed { i, title ->
            box.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = pad / 2
                setPadding(pad, pad, pad, pad)
                // The row at selectedIndex gets the first colour; all other rows get the second.
                setTextColor(if (i == selectedIndex) 0xFF3362FF.toInt() else 0xFF2E3033.toInt())
                (icons?.getOrNull(i) as? Int)?.let { setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                setOnClickListener {
                    popup.dismiss()
                    listener?.onTitleSelected(i)
                }
            })
        }
        // Example: a 300 px anchor and a 540 px popup give an x offset of -120, centring the popup
        // under the anchor.
        popup.showAsDropDown(anchor, (anchor.width - popup.width) / 2, 0)
    }
}
