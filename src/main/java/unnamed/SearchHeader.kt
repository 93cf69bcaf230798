/*
 * Builds its views in code: a horizontal row with an input that takes the remaining width and a
 * "cancel" label. The constructor wires the keyboard and text listeners to [listener], and
 * collapse is called from outside to put the keyboard away.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Search input shown in a search page's top bar: the search key starts [Listener.onSearch],
 * emptying the text calls [Listener.onSearchClear], "cancel" closes the page.
 */
class SearchHeader(context: Context, private val listener: Listener) {

    interface Listener {
        fun onSearch(keyword: String)
        fun onSearchClear()
        fun onSearchCancel()
    }

    /**
     * The default orientation is horizontal, so the input and the cancel label sit side by side.
     */
    @JvmField val rootView: LinearLayout = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    @JvmField val input: EditText = EditText(context).apply {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        textSize = 14f
        background = SearchBarStyles.createRoundedBackground()
        val pad = DensityUtil.dp2px(context, 8)
        // The left padding is doubled (16 dp against 8 dp).
        setPadding(pad * 2, pad, pad, pad)
    }

    init {
        // Width 0 with weight 1 lets the input fill whatever the cancel label leaves.
        rootView.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        rootView.addView(TextView(context).apply {
            setText(android.R.string.cancel)
            val pad = DensityUtil.dp2px(context, 12)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { listener.onSearchCancel() }
        })
        // A hardware Enter counts only on key down, so one press searches once.
        input.setOnEditorActionListener { v, actionId, event ->
            val enter = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                val text = v.text.toString().trim()
                // Blank text is still consumed (the method returns true), but no search starts.
                if (text.isNotEmpty()) listener.onSearch(text)
                true
            } else false
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires every time the text becomes empty, whether the user deletes it or code
                // sets "". It does not fire at start, since nothing has changed yet.
                if (s.isNullOrEmpty()) listener.onSearchClear()
            }
        })
    }

    /** Hides the keyboard and drops the input's focus. */
    fun collapse() {
        // The keyboard is hidden before focus is cleared.
        KeyboardUtil.hideSoftInput(input)
        input.clearFocus()
    }

    fun getView(): View = rootView
}
