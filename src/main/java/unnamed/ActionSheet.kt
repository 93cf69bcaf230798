/*
 * Builds its dialog from scratch on every show, using the title, items and listeners set
 * beforehand through the chained setters. A shared itemPicked flag, reset on each show, tells the
 * dismiss listener whether the sheet closed through an item or some other way.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** Bottom sheet with an optional title, one row per item and a cancel row. */
open class ActionSheet(private val activity: Activity) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    private var title: String? = null
    private var items: Array<String> = emptyArray()
    private var listener: OnItemClickListener? = null
    private var dialog: Dialog? = null

    fun setTitle(title: String?) = apply { this.title = title }
    fun setItems(items: Array<String>) = apply { this.items = items }
    fun setOnItemClickListener(listener: OnItemClickListener?) = apply { this.listener = listener }

    /** Told when the sheet closes: [cancel] is true when it closed without an item picked. */
    fun interface OnDismissListener {
        fun onDismiss(cancel: Boolean)
    }

    private var dismissListener: OnDismissListener? = null
    private var itemPicked = false

    fun setOnDismissListener(listener: OnDismissListener?) = apply { dismissListener = listener }

    fun show() {
        // Closes any sheet that is still open first; that dialog's dismiss listener still fires.
        dismiss()
        val ctx = activity
        val pad = DensityUtil.dp2px(ctx, 14)
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        fun row(text: String, color: Int, size: Float) = TextView(ctx).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(color)
            textSize = size
            setPadding(pad, pad, pad, pad)
        }
        if (!title.isNullOrEmpty()) root.addView(row(title!!, Color.GRAY, 13f))
        val d = Dialog(ctx)
        // Each item row is preceded by a 1px divider, and position i is the row's index into
        // items.
        items.forEachIndexed { i, s ->
            root.addView(View(ctx).apply { setBackgroundColor(0xFFEEEEEE.toInt()) }, ViewGroup.LayoutParams.MATCH_PARENT, 1)
            root.addView(row(s, 0xFF2E3033.toInt(), 16f).apply {
                // itemPicked is set before dismiss so that the dismiss listener reports cancel as
                // false. The item listener runs after the dialog has closed.
                setOnClickListener { v -> itemPicked = true; d.dismiss(); listener?.onItemClick(i, v) }
            })
        }
        root.addView(View(ctx).apply { setBackgroundColor(0xFFF5F5F5.toInt()) }, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 8))
        // The cancel row, like the back key, dismisses with itemPicked still false, so onDismiss
        // receives true.
        root.addView(row(ctx.getString(android.R.string.cancel), 0xFF2E3033.toInt(), 16f).apply { setOnClickListener { d.dismiss() } })
        d.setContentView(root)
        // A transparent window background, bottom gravity and full width place the sheet along the
        // screen's bottom edge.
        d.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog = d
        // Reset only after the old dialog was dismissed above, so that dialog's callback saw the
        // earlier value.
        itemPicked = false
        d.setOnDismissListener { dismissListener?.onDismiss(!itemPicked) }
        // When the activity is finishing, the dialog is kept in the field but never shown, and no
        // dismiss callback follows.
        if (!activity.isFinishing) d.show()
    }

    fun dismiss() {
        // Only a showing dialog is dismissed, but the reference is dropped either way.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
