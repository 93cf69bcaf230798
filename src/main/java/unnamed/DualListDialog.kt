/*
 * Builds its whole layout in code as a white vertical column: title, top text, two four-column
 * grids, bottom text and a row of two equal-width buttons, sized to four fifths of the screen
 * width. Every section starts hidden, and each setter shows its section only when given non-empty
 * content. Both buttons run their listener, if one is set, and then dismiss the dialog.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ec.R

/**
 * A message dialog: a title, a text above, one or two grids of menu entries (a tap runs the
 * entry), a text below and cancel/confirm buttons. Empty texts and lists are hidden.
 */
class DualListDialog(context: Context) : BaseDialog(context) {

    private val titleView = ListDialog.rowText(context, 17f, Color.BLACK)
    private val topView = ListDialog.rowText(context, 14f, Color.DKGRAY)
    private val bottomView = ListDialog.rowText(context, 14f, Color.DKGRAY)
    private val firstList = grid(context)
    private val secondList = grid(context)
    private val cancelView = ListDialog.rowText(context, 16f, Color.GRAY).apply { setText(R.string.ec_cancel) }
    private val sureView = ListDialog.rowText(context, 16f, Color.parseColor("#1E88E5")).apply { setText(R.string.ec_confirm) }
    private var cancelListener: View.OnClickListener? = null
    private var sureListener: View.OnClickListener? = null

    init {
        val buttons = LinearLayout(context).apply {
            // Width 0 with weight 1 splits the row evenly between the two buttons.
            addView(cancelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(sureView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            listOf(titleView, topView, firstList, secondList, bottomView, buttons).forEach { addView(it) }
        }
        setContentView(root)
        // Applied after setContentView; for example, a 1080-pixel-wide screen gives an 864-pixel
        // dialog.
        window?.setLayout(context.resources.displayMetrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        // The listener runs before dismiss, so it sees the dialog still showing; with a null
        // listener the button just closes it.
        cancelView.setOnClickListener { cancelListener?.onClick(it); dismiss() }
        sureView.setOnClickListener { sureListener?.onClick(it); dismiss() }
        // Only the buttons show until a setter supplies content.
        listOf(titleView, topView, bottomView, firstList, secondList).forEach { it.visibility = View.GONE }
    }

    private fun grid(context: Context) = RecyclerView(context).apply { layoutManager = GridLayoutManager(context, 4) }

    private fun setText(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setList(view: RecyclerView, list: List<ToolDialogBean>?) {
        // Each call installs a new adapter, replacing the earlier list and its click handling.
        view.adapter = ToolDialogAdapter().apply {
            setList(list)
            // A tap runs the entry's onClick, if it has one, and leaves the dialog open.
            setOnItemClickListener { _, _, position -> data[position].onClick?.run() }
        }
        // A null or empty list hides the grid, though its adapter is still set.
        view.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitleText(title: CharSequence?) = setText(titleView, title)
    fun setTopText(text: String?) = setText(topView, text)
    fun setBottomText(text: String?) = setText(bottomView, text)
    fun setList(list: List<ToolDialogBean>?) = setList(firstList, list)
    fun setSecondList(list: List<ToolDialogBean>?) = setList(secondList, list)

    fun setSureClickListener(listener: View.OnClickListener?) {
        sureListener = listener
    }

    fun setCancelClickListener(listener: View.OnClickListener?) {
        cancelListener = listener
    }
}
