/*
 * Appends one horizontal label/value row to a vertical list, skipping null or empty values so
 * absent fields leave no gap.
 */
package unnamed

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/** Label/value rows of the person detail tabs. */
internal object PersonInfoRows {
    fun add(layout: LinearLayout, label: String, value: String?, onClick: ((String) -> Unit)? = null) {
        if (value.isNullOrEmpty()) return
        val ctx: Context = layout.context
        val pad = DensityUtil.dp2px(ctx, 16)
        layout.addView(LinearLayout(ctx).apply {
            setPadding(pad, pad, pad, pad)
            // The label column is fixed at 90dp and the value gets width 0 with weight 1, so it
            // fills the rest; -2 is WRAP_CONTENT height.
            addView(TextView(ctx).apply { text = label; setTextColor(0xFF8A8F99.toInt()) }, LinearLayout.LayoutParams(DensityUtil.dp2px(ctx, 90), -2))
            addView(TextView(ctx).apply {
                text = value
                setTextColor(0xFF2E3033.toInt())
                // A value containing '*' gets no click handler even when one is given.
                if (onClick != null && !value.contains("*")) setOnClickListener { onClick(value) }
            }, LinearLayout.LayoutParams(0, -2, 1f))
        })
    }
}
