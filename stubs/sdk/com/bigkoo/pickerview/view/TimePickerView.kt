// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by the registries): a bottom
// dialog with one number wheel per shown column (year, month, day, hour, minute, second), a title,
// and cancel/confirm; confirm reports the picked date to the listener.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * The library's TimePickerView extends BasePickerView and by default lays its wheels over the
 * activity's own content; this stub is always a separate Dialog window with NumberPicker columns.
 */
class TimePickerView(
    context: Context,
    title: CharSequence?,
    type: BooleanArray,
    date: Calendar,
    visibleCount: Int,
    lineSpacing: Float,
    outSideCancelable: Boolean,
    private val listener: OnTimeSelectListener
) : Dialog(context) {

    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val picked = date.clone() as Calendar

    init {
        val dp = context.resources.displayMetrics.density
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#1E88E5"))
            setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
            setOnClickListener { onClick() }
        }
        bar.addView(button(context.getString(android.R.string.cancel)) { dismiss() })
        bar.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button(context.getString(android.R.string.ok)) {
            // The day goes last (clamped to the month's length) so that a long month's day does not
            // roll the date into the next month.
            val day = wheels[2]?.value ?: picked.get(Calendar.DAY_OF_MONTH)
            picked.set(Calendar.DAY_OF_MONTH, 1)
            for (i in 0 until 6) if (i != 2) wheels[i]?.let { picked.set(fields[i], if (i == 1) it.value - 1 else it.value) }
            picked.set(Calendar.DAY_OF_MONTH, day.coerceAtMost(picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
            listener.onTimeSelect(picked.time, root)
            dismiss()
        })
        root.addView(bar)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val rowHeight = (16 * lineSpacing * dp).toInt().coerceAtLeast((32 * dp).toInt())
        for (i in 0 until 6) {
            if (i >= type.size || !type[i]) continue
            val wheel = NumberPicker(context).apply {
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                when (i) {
                    0 -> { minValue = 1900; maxValue = 2100 }
                    1 -> { minValue = 1; maxValue = 12 }
                    2 -> { minValue = 1; maxValue = picked.getActualMaximum(Calendar.DAY_OF_MONTH) }
                    3 -> { minValue = 0; maxValue = 23 }
                    else -> { minValue = 0; maxValue = 59 }
                }
                value = (picked.get(fields[i]) + if (i == 1) 1 else 0).coerceIn(minValue, maxValue)
                setFormatter { v -> if (i == 0) v.toString() else String.format("%02d", v) }
            }
            wheels[i] = wheel
            // visibleCount only sizes the column here, and NumberPicker still shows its three
            // rows, while the library's wheel shows visibleCount rows.
            row.addView(wheel, LinearLayout.LayoutParams(0, rowHeight * visibleCount.coerceAtLeast(3), 1f))
        }
        // The day wheel follows the month's length when year or month change.
        val dayFix = NumberPicker.OnValueChangeListener { _, _, _ ->
            val day = wheels[2] ?: return@OnValueChangeListener
            val c = Calendar.getInstance().apply {
                clear()
                set(wheels[0]?.value ?: picked.get(Calendar.YEAR), (wheels[1]?.value ?: picked.get(Calendar.MONTH) + 1) - 1, 1)
            }
            day.maxValue = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        wheels[0]?.setOnValueChangedListener(dayFix)
        wheels[1]?.setOnValueChangedListener(dayFix)
        root.addView(row)
        setContentView(root)
        setCanceledOnTouchOutside(outSideCancelable)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
