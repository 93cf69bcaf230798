/*
 * A single InputFilter reads regex on every edit, so a new regex applies from the next keystroke.
 */
package com.quaralia.ec.ui.widget.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input that accepts only text matching [regex] (when set): a change that would not match is
 * dropped as it is typed.
 */
open class ECRegexEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    var regex: Regex? = null

    init {
        filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val r = regex ?: return@InputFilter null
            // Builds the text as it would be after the edit: dest "ab" with "c" typed at 2 gives
            // "abc".
            val result = dest.substring(0, dstart) + source.substring(start, end) + dest.substring(dend)
            // Returning "" drops the inserted source. A deletion's source is already empty, so
            // deletions always go through.
            if (result.isEmpty() || r.matches(result)) null else ""
        })
    }
}
