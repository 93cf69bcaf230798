/*
 * Turns taps and typing in the ui API's confirm, prompt and multi-select dialogs into answers for
 * the page. All answering button listeners share answerWhich, so the dialog is dismissed before
 * the callback runs, and a null callback only closes it. The two multi-select listeners act on one
 * SelectItemAdapter. One keeps the optional select-all row in step while the user taps; the other
 * reads the final selection on confirm.
 */
package com.quaralia.ec.api

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.gson.JsonObject
import java.util.HashSet
import unnamed.ConfirmDialog
import unnamed.DialogHelper
import unnamed.SelectItemAdapter
import unnamed.invokeWithJsonElement

// The button and input listeners of the ui API's dialogs (ECAppletUIApi). A button listener
// dismisses its dialog and answers the page with the button's index as "which".

private fun answerWhich(dialog: ConfirmDialog, callback: ((JsonObject) -> Unit)?, which: Int, content: String? = null) {
    dialog.dismiss()
    callback?.invokeWithJsonElement(JsonObject().apply {
        addProperty("which", which)
        // content is added only when it is given, so confirm buttons answer with which alone while
        // prompts always add it.
        if (content != null) addProperty("content", content)
    })
}

/** The only button of a one-button confirm: which 0. */
class SingleButtonListener(private val callback: ((JsonObject) -> Unit)?) : ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) = answerWhich(dialog, callback, 0)
}

/** The first (cancel) button of a two-button confirm: which 0. */
class CancelButtonListener(private val callback: ((JsonObject) -> Unit)?) : ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) = answerWhich(dialog, callback, 0)
}

/** The second (confirm) button of a two-button confirm: which 1. */
class ConfirmButtonListener(private val callback: ((JsonObject) -> Unit)?) : ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) = answerWhich(dialog, callback, 1)
}

/** The prompt's first button: which 0 with the text typed as "content". */
class PromptPositiveListener(private val callback: ((JsonObject) -> Unit)?, private val input: EditText) : ConfirmDialog.OnClickListener {
    /**
     * A null text becomes an empty string, so content is present even when nothing was typed.
     */
    override fun onClick(dialog: ConfirmDialog) = answerWhich(dialog, callback, 0, input.text?.toString() ?: "")
}

/** The prompt's second (confirm) button: which 1 with the text typed as "content". */
class PromptNegativeListener(private val callback: ((JsonObject) -> Unit)?, private val input: EditText) : ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) = answerWhich(dialog, callback, 1, input.text?.toString() ?: "")
}

/** Cuts what is typed beyond [maxLength] characters. */
class MaxLengthWatcher(private val maxLength: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // With maxLength 5, typing "abcdefg" deletes from 5 to 7 and leaves "abcde". The call that
        // this deletion triggers then sees length 5 and stops.
        if (s != null && s.length > maxLength) s.delete(maxLength, s.length)
    }
}

/** Closes the dialog without answering. */
object DismissListener : ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) = dialog.dismiss()
}

/** Copies the debug text to the clipboard, closes the dialog and answers success. */
class CopyDebugListener(private val context: Context, private val text: String, private val callback: ((JsonObject) -> Unit)?) :
    ConfirmDialog.OnClickListener {
    override fun onClick(dialog: ConfirmDialog) {
        DialogHelper.copyText(context, text)
        dialog.dismiss()
        callback?.invokeWithJsonElement()
    }
}

/**
 * Item taps of the multi-select list. With the "select all" row ([isShowSelectAll] "1") at
 * position 0, tapping it selects or clears every row, and tapping another row keeps row 0 checked
 * exactly while all the others are; without it the tapped row just toggles.
 */
class SelectionChangedListener(private val isShowSelectAll: String) : (SelectItemAdapter, Int) -> Boolean {
    override fun invoke(adapter: SelectItemAdapter, position: Int): Boolean {
        // Returns false when the select-all row is off, and true once this listener has changed
        // the selection itself.
        if (isShowSelectAll != "1") return false
        val selected = adapter.getSelectedPositions()
        if (position == 0) {
            // With the select-all row and three items the list has four rows: if all four are
            // selected they are all cleared, and if fewer are selected all are selected.
            if (selected.size == adapter.data.size) adapter.clearSelection() else adapter.selectAll()
            return true
        }
        adapter.toggleSelection(position)
        val allOthers = (1 until adapter.data.size).all { it in selected }
        // Row 0 is toggled only when it disagrees with the other rows. If all others are checked
        // but row 0 is not, it turns on; if any other row is unchecked while row 0 is checked, it
        // turns off.
        if (allOthers != (0 in selected)) adapter.toggleSelection(0)
        return true
    }
}

/** The multi-select's cancel button: closes the dialog without answering. */
object NoOpListener : (ConfirmDialog, SelectItemAdapter, HashSet<Int>) -> Unit {
    /**
     * Ignores the selection and sends nothing to the page.
     */
    override fun invoke(dialog: ConfirmDialog, adapter: SelectItemAdapter, selected: HashSet<Int>) = dialog.dismiss()
}

/**
 * The multi-select's confirm button: answers the chosen rows of the page's items as "which" and
 * their texts as "content", both comma-joined in list order (the "select all" row is left out
 * and the indexes shifted back when it is shown).
 */
class SelectConfirmListener(private val isShowSelectAll: String, private val callback: ((JsonObject) -> Unit)?) :
    (ConfirmDialog, SelectItemAdapter, HashSet<Int>) -> Unit {
    override fun invoke(dialog: ConfirmDialog, adapter: SelectItemAdapter, selected: HashSet<Int>) {
        val offset = if (isShowSelectAll == "1") 1 else 0
        // Drops the select-all row and any index outside the data, then sorts, since a HashSet has
        // no order.
        val rows = selected.filter { it >= offset && it < adapter.data.size }.sorted()
        dialog.dismiss()
        callback?.invokeWithJsonElement(JsonObject().apply {
            // With the select-all row, data [select-all, A, B, C] and selected {3, 0, 1}, rows is
            // [1, 3]. which is then "0,2" and content "A,C". An empty selection sends two empty
            // strings.
            addProperty("which", rows.joinToString(",") { (it - offset).toString() })
            addProperty("content", rows.joinToString(",") { adapter.data[it] })
        })
    }
}
