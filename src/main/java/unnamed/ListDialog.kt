/*
 * Builds the sheet in code: a grey column holding an optional title, a RecyclerView of centred
 * texts and a cancel row set apart by an 8dp gap, pinned to the bottom at full width. Items come
 * from setData through TextAdapter. Item taps go straight to the adapter's listener and leave the
 * dialog open. The cancel listener is reached both by the cancel row and by cancelling the dialog.
 * CustomListDialog lets callers set the title and the layout manager.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

/**
 * A list of texts at the bottom of the screen with a cancel row under it (an action sheet). A tap
 * on an item goes to the item listener; cancel, back or a tap outside go to the cancel listener.
 */
open class ListDialog(context: Context) : BaseDialog(context) {

    /**
     * Declared before listView, whose initializer reads it; property initializers run in order, so
     * moving this below would hand the list a null adapter.
     */
    protected val adapter = TextAdapter()
    protected val titleView = rowText(context, 14f, Color.GRAY).apply { visibility = View.GONE }
    protected val listView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@ListDialog.adapter
    }
    private val cancelView = rowText(context, 16f, Color.BLACK).apply { setText(R.string.ec_cancel) }
    private var cancelListener: View.OnClickListener? = null

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F2F2F2"))
            addView(titleView.apply { setBackgroundColor(Color.WHITE) })
            addView(listView.apply { setBackgroundColor(Color.WHITE) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(cancelView.apply { setBackgroundColor(Color.WHITE) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DensityUtil.dp2px(context, 8f)
                })
        }
        setContentView(root)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Dialog.dismiss does not fire the cancel listener, so a tap on the cancel row calls
        // cancelListener once and then closes the dialog.
        cancelView.setOnClickListener {
            cancelListener?.onClick(it)
            dismiss()
        }
        // Back presses and outside taps cancel the dialog; the listener then gets cancelView as
        // its view, as if the row had been tapped.
        setOnCancelListener { cancelListener?.onClick(cancelView) }
    }

    fun setData(data: List<String>?) = adapter.setList(data)

    fun setOnItemClickListener(listener: OnItemClickListener?) = adapter.setOnItemClickListener(listener)

    fun setCancelClickListener(listener: View.OnClickListener?) {
        cancelListener = listener
    }

    /** One text per row. */
    class TextAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(android.R.id.text1).apply {
                text = item
                gravity = Gravity.CENTER
            }
        }
    }

    companion object {
        /**
         * Shared by the title and cancel rows: centred text of the given sp size and colour, with
         * 14dp padding on every side.
         */
        fun rowText(context: Context, sp: Float, color: Int) = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
            setTextColor(color)
            val pad = DensityUtil.dp2px(context, 14f)
            setPadding(pad, pad, pad, pad)
        }
    }
}

/** A [ListDialog] with a title whose items may be laid out by another layout manager (a grid). */
class CustomListDialog(context: Context) : ListDialog(context) {

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
        // A null or empty title hides the row, so no empty band shows above the list.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        // Null restores the default vertical list.
        listView.layoutManager = layoutManager ?: LinearLayoutManager(context)
    }
}
