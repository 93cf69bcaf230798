/*
 * Lays a transparent, cursorless EditText over a row of equal boxes. Typing goes to the EditText
 * while the boxes display its digits. On each text change every box is rewritten from the current
 * text, and the listener hears whether the length is full. setEditContent goes through the same
 * watcher, so text set in code also updates the boxes and fires the listener.
 */
package com.quaralia.app.widget.verifycode

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Input of a numeric code shown as [LENGTH] boxes, one digit each; the listener hears when the
 * code is complete and when it no longer is.
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface InputCompleteListener {
        fun onInputComplete()
        fun onInputIncomplete()
    }

    /**
     * LengthFilter keeps the text within LENGTH characters, so there is never more text than
     * boxes. Transparent text hides the real input behind the boxes.
     */
    private val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        setTextColor(Color.TRANSPARENT)
        background = null
        isCursorVisible = false
    }
    private val boxes = List(LENGTH) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setTextColor(Color.parseColor("#2E3033"))
            background = GradientDrawable().apply { setStroke(2, Color.parseColor("#B3B7C1")); cornerRadius = 8f }
        }
    }
    private var listener: InputCompleteListener? = null

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 splits the row equally among the boxes.
            boxes.forEach { addView(it, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(8, 0, 8, 0) }) }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The input is added after the row, so it sits on top and takes touches over the whole
        // view.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // For example, with "123" boxes 0 to 2 show the digits, and boxes 3 to 5 get ""
                // because getOrNull is null past the end. Deleting a digit therefore empties its
                // box.
                boxes.forEachIndexed { i, box -> box.text = text.getOrNull(i)?.toString().orEmpty() }
                // This fires on every change, not only on a transition. Each edit below six digits
                // calls onInputIncomplete again, and six digits call onInputComplete.
                if (text.length == LENGTH) listener?.onInputComplete() else listener?.onInputIncomplete()
            }
        })
    }

    fun setInputCompleteListener(listener: InputCompleteListener?) {
        this.listener = listener
    }

    /** The digits typed so far. */
    fun getEditContent(): String = input.text.toString()

    /** Puts [content] (null or "" clears) in the boxes and opens the keyboard on them. */
    fun setEditContent(context: Context, content: String?) {
        // setText fires the watcher, so the boxes and the listener update before focus moves.
        input.setText(content.orEmpty())
        // The caret goes to the end so further typing appends.
        input.setSelection(input.text.length)
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
    }

    companion object {
        const val LENGTH = 6
    }
}
