// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by the registries): collects
// the options of a date/time picker and builds the dialog.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener) {
    private var title: CharSequence? = null
    /** Year, month, day, hour, minute, second: which columns are shown. */
    private var type = booleanArrayOf(true, true, true, false, false, false)
    private var date: Calendar? = null
    private var visibleCount = 5
    private var lineSpacing = 1.6f
    private var outSideCancelable = true

    fun setTitleText(text: CharSequence?) = apply { title = text }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setDate(date: Calendar?) = apply { this.date = date }
    /** Rows visible in each wheel (odd numbers look best). */
    fun setItemVisibleCount(count: Int) = apply { visibleCount = count }
    /** Row height as a multiple of the text size. */
    fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacing = multiplier }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }

    fun build() = TimePickerView(context!!, title, type, date ?: Calendar.getInstance(), visibleCount, lineSpacing,
        outSideCancelable, listener)
}
