/*
 * Makes an EditText reject whitespace input and keeps its text selection menu from opening.
 */
package unnamed

import android.text.InputFilter
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/** Password boxes: whitespace typed or pasted is dropped, and the text cannot be copied out. */
object InputHelper {
    @JvmStatic
    fun setup(editText: EditText) {
        // The filter is appended, so filters already set, such as a length limit, still apply.
        // Pasting "ab c" inserts "abc", and returning null keeps input that had no whitespace.
        editText.filters = editText.filters + InputFilter { source, start, end, _, _, _ ->
            val kept = source.subSequence(start, end).filterNot { it.isWhitespace() }
            if (kept.length == end - start) null else kept
        }
        editText.isLongClickable = false
        // Returning false from onCreateActionMode keeps the copy and cut menu from appearing.
        editText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }
}
