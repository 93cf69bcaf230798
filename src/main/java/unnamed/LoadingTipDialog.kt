/*
 * The Builder collects a type and a text, inflates frm_loading_dialog and shows or hides its
 * spinner and text view to match. The three names of each setter all write the same field, so the
 * last call wins.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.quaralia.ui.R

/**
 * Small centred tip dialog: a spinner (tip type 1) and/or a short text on a dark rounded box.
 * It is cancelable by back press; outside touches cancel only when enabled.
 */
class LoadingTipDialog(context: Context) : Dialog(context, R.style.ui_tip_dialog) {

    class Builder(private val context: Context) {
        /**
         * Defaults to the spinner, so a builder given only a text still shows it.
         */
        private var type = TYPE_LOADING
        private var text: CharSequence? = null

        fun setStyle(type: Int): Builder = apply { this.type = type }
        fun setLoadingType(type: Int): Builder = setStyle(type)
        fun setTipType(type: Int): Builder = setStyle(type)

        fun setMessage(message: CharSequence?): Builder = apply { text = message }
        fun setTipText(message: CharSequence?): Builder = setMessage(message)
        fun setTipWord(message: CharSequence?): Builder = setMessage(message)

        fun build(): LoadingTipDialog {
            val dialog = LoadingTipDialog(context)
            val root = LayoutInflater.from(context).inflate(R.layout.frm_loading_dialog, null)
            ViewCompat.requireViewById<ProgressBar>(root, R.id.frm_loading_progress).visibility =
                if (type == TYPE_LOADING) View.VISIBLE else View.GONE
            val tv = ViewCompat.requireViewById<TextView>(root, R.id.frm_loading_text)
            tv.text = text
            // A null or empty text hides the text view and leaves the spinner as it is.
            tv.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            dialog.setContentView(root)
            // build turns outside-touch cancelling off; callers that want it enable it on the
            // returned dialog.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        fun create(): LoadingTipDialog = build()
    }

    companion object {
        const val TYPE_LOADING = 1
    }
}
