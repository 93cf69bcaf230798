/*
 * The constructor inflates the bar and puts it in the content's parent just above the content,
 * then wires the tap and keyboard listeners. Every setter stores its value and calls refresh, so
 * style calls may come in any order and the last value wins. The global flag is read when an event
 * happens, so it can be switched at any time.
 */
package unnamed

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.quaralia.ui.R

/**
 * Search bar placed between the top bar and the content of a page. In global mode the field is
 * not editable and a tap anywhere on it calls the search listener (to open a search page);
 * otherwise the listener runs when the keyboard's search key is pressed.
 */
class SearchBar(host: HostFragment) {
    /**
     * Inflated without a parent and attached in init with explicit match-width, wrap-height
     * params.
     */
    @JvmField
    val rootView: View = LayoutInflater.from(host.getContext()).inflate(R.layout.frm_search_bar, null)
    @JvmField
    val searchLayout: View = ViewCompat.requireViewById(rootView, R.id.llSearch)
    @JvmField
    val searchEdit: EditText = ViewCompat.requireViewById(rootView, R.id.frm_search_edit)
    private val searchIcon: ImageView = ViewCompat.requireViewById(rootView, R.id.frm_search_icon)
    private val voiceIcon: ImageView = ViewCompat.requireViewById(rootView, R.id.frm_search_voice)

    /**
     * One listener serves both paths, so it receives the tapped view in global mode and the
     * EditText on a keyboard search.
     */
    private var listener: View.OnClickListener? = null
    private var strokeColor = 0
    private var searchIconRes = 0
    private var voiceIconRes = 0
    private var global = false

    init {
        val content = host.getContentRoot()
        val parent = content.parent as ViewGroup
        // Inserting at the content's index places the bar directly above the content and shifts
        // the content down. The content must already have a ViewGroup parent, or the cast throws.
        parent.addView(rootView, parent.indexOfChild(content),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Outside global mode, taps only focus the field for typing.
        val click = View.OnClickListener { v -> if (global) listener?.onClick(v) }
        searchLayout.setOnClickListener(click)
        searchEdit.setOnClickListener(click)
        // Returns true only for the search action, which it consumes; other editor actions keep
        // their default handling. This works in both modes.
        searchEdit.setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) listener?.onClick(v) }
        }
    }

    fun setOnSearchClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    /** Global mode: a tap searches instead of typing. */
    fun setGlobal(global: Boolean) {
        this.global = global
        // A field that cannot take focus shows no keyboard or cursor, so taps reach the click
        // listener.
        searchEdit.isFocusable = !global
        searchEdit.isFocusableInTouchMode = !global
        searchEdit.isCursorVisible = !global
        refresh()
    }

    fun setStrokeColor(color: Int) { strokeColor = color; refresh() }
    fun setSearchIcon(resId: Int) { searchIconRes = resId; refresh() }
    fun setVoiceIcon(resId: Int) { voiceIconRes = resId; refresh() }

    /** Clears the typed text. */
    fun reset() {
        // Only the text changes; no listener is told.
        searchEdit.setText("")
    }

    /** Applies the stroke colour (to the current background) and the icons again. */
    fun refresh() {
        (searchLayout.background as? GradientDrawable)?.setStroke(DensityUtil.dp2px(rootView.context, 1), strokeColor)
        // Resource 0 clears the image, so an unset icon shows nothing.
        searchIcon.setImageResource(searchIconRes)
        voiceIcon.setImageResource(voiceIconRes)
        // The voice icon is hidden when none is set or in global mode.
        voiceIcon.visibility = if (voiceIconRes != 0 && !global) View.VISIBLE else View.GONE
    }
}
