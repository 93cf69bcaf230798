/*
 * Opens and closes the soft keyboard for a view through InputMethodManager.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    /** Focuses [view] and opens the soft keyboard for it after [delayMillis]. */
    @JvmStatic
    fun showSoftInput(view: View, delayMillis: Long) {
        // Both the focus request and the keyboard request wait for the delay. A delay of 0 still
        // runs them after the current message.
        view.postDelayed({
            view.requestFocus()
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, delayMillis)
    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
