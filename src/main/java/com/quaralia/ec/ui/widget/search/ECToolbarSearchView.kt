/*
 * Lays a rounded input across the full width with a clear icon over its end, and exposes both
 * through binding. setTextChangeListener keeps exactly one watcher attached, and destroy detaches
 * it.
 */
package com.quaralia.ec.ui.widget.search

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.quaralia.ec.R
import unnamed.DensityUtil

/** The search bar an applet can put in its toolbar: an input and a clear button. */
open class ECToolbarSearchView(context: Context) : FrameLayout(context) {

    /** Its views, as a view binding would give them. */
    class Binding(val searchEditText: EditText, val clearView: ImageView)

    val binding: Binding
    /**
     * Held so the watcher can be removed again; it is null while none is attached.
     */
    private var watcher: TextWatcher? = null

    init {
        val edit = EditText(context).apply {
            setSingleLine()
            textSize = 14f
            background = GradientDrawable().apply {
                cornerRadius = DensityUtil.dpToPx(16f).toFloat()
                setColor(Color.parseColor("#F2F2F2"))
            }
            val pad = DensityUtil.dpToPx(12f)
            // The 36 dp end padding keeps the text from running under the 32 dp clear icon that
            // sits over the input's end.
            setPadding(pad, 0, DensityUtil.dpToPx(36f), 0)
        }
        addView(edit, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(32f), Gravity.CENTER_VERTICAL))
        val clear = ImageView(context).apply { setImageResource(R.drawable.ec_ic_close_dark) }
        val size = DensityUtil.dpToPx(32f)
        addView(clear, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        binding = Binding(edit, clear)
    }

    /** [listener] gets the text after every change. */
    fun setTextChangeListener(listener: (String) -> Unit) {
        // The old watcher is removed first, so a second call replaces the listener instead of
        // adding another.
        watcher?.let { binding.searchEditText.removeTextChangedListener(it) }
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Called after each edit with the whole text; a null Editable is passed on as an empty
            // string.
            override fun afterTextChanged(s: Editable?) = listener(s?.toString() ?: "")
        }.also { binding.searchEditText.addTextChangedListener(it) }
    }

    /**
     * After this, setTextChangeListener can attach a new watcher.
     */
    fun destroy() {
        watcher?.let { binding.searchEditText.removeTextChangedListener(it) }
        watcher = null
    }
}
