/*
 * A dialog that inflates its layout once, sizes the window to 80% of the screen width and starts
 * with both buttons hidden. Texts and buttons are set afterwards. setButton shows a slot only when
 * it has text, and shows the divider only when both slots are showing. Builder collects the texts
 * and DialogInterface listeners and applies them to a new dialog in build.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.quaralia.ui.R

/**
 * Dialog with a title, a message or custom view and two buttons: the positive slot on the left
 * and the negative slot on the right. A slot without text stays hidden. A button with a listener
 * leaves dismissing to it; one without a listener just dismisses.
 */
open class ConfirmDialog(context: Context) : BaseDialog(context) {

    /**
     * A single-method interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnClickListener {
        fun onClick(dialog: ConfirmDialog)
    }

    /**
     * Inflated without a parent, so the root's own layout sizes are not applied; the width comes
     * from the window setting in init.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.frm_confirm_dialog, null)
    private val titleView: TextView = ViewCompat.requireViewById(root, R.id.frm_confirm_title)
    private val messageView: TextView = ViewCompat.requireViewById(root, R.id.frm_confirm_message)
    private val customContainer: FrameLayout = ViewCompat.requireViewById(root, R.id.frm_confirm_custom)
    private val positiveView: TextView = ViewCompat.requireViewById(root, R.id.frm_confirm_positive)
    private val negativeView: TextView = ViewCompat.requireViewById(root, R.id.frm_confirm_negative)
    private val buttonDivider: View = ViewCompat.requireViewById(root, R.id.frm_confirm_button_divider)

    init {
        setContentView(root)
        // A 1080 px wide screen gives an 864 px wide dialog, and the height follows the content.
        window?.setLayout((DensityUtil.getScreenWidth(context) * 0.8f).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        // Hides both slots and the divider until a caller supplies button text.
        setPositiveButton(null)
        setNegativeButton(null)
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        // Null or empty text hides the title row instead of leaving a blank line.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setCancelableOnTouch(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    /** Shows [view] below the title, in place of the message. */
    fun addCustomView(view: View) {
        // Replaces any earlier custom view. A later setMessage with text makes the message visible
        // again alongside it.
        messageView.visibility = View.GONE
        customContainer.removeAllViews()
        customContainer.addView(view)
        customContainer.visibility = View.VISIBLE
    }

    @JvmOverloads
    fun setPositiveButton(text: CharSequence?, listener: OnClickListener? = null) = setButton(positiveView, text, listener)

    @JvmOverloads
    fun setNegativeButton(text: CharSequence?, listener: OnClickListener? = null) = setButton(negativeView, text, listener)

    /** The confirm (negative slot) button is enabled only while [input] holds text. */
    fun bindConfirmToInput(input: EditText) {
        // Takes the state from the current text first, because the watcher only reacts to later
        // edits.
        negativeView.isEnabled = !input.text.isNullOrEmpty()
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                negativeView.isEnabled = !s.isNullOrEmpty()
            }
        })
    }

    private fun setButton(button: TextView, text: CharSequence?, listener: OnClickListener?) {
        button.text = text
        button.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Each call replaces the slot's click handler. With a listener, the dialog stays open
        // until the listener closes it.
        button.setOnClickListener { if (listener != null) listener.onClick(this) else dismiss() }
        // Recomputed on every call from the current visibility of both slots, so hiding either
        // slot also hides the divider.
        buttonDivider.visibility =
            if (positiveView.visibility == View.VISIBLE && negativeView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /** Builds a dialog whose buttons call a DialogInterface listener and then dismiss. */
    class Builder private constructor() {
        private var context: Context? = null
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * A null pair leaves that slot as init set it, hidden.
         */
        private var positive: Pair<CharSequence?, DialogInterface.OnClickListener?>? = null
        private var negative: Pair<CharSequence?, DialogInterface.OnClickListener?>? = null

        fun setContext(context: Context): Builder = apply { this.context = context }
        fun setTitle(title: CharSequence?): Builder = apply { this.title = title }
        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }

        @JvmOverloads
        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener? = null): Builder =
            apply { positive = text to listener }

        @JvmOverloads
        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener? = null): Builder =
            apply { negative = text to listener }

        fun build(): ConfirmDialog {
            // Without setContext this throws IllegalStateException.
            val dialog = ConfirmDialog(checkNotNull(context) { "setContext first" })
            dialog.setTitle(title)
            dialog.setMessage(message)
            positive?.let { (text, l) -> dialog.setPositiveButton(text, wrap(l, DialogInterface.BUTTON_POSITIVE)) }
            negative?.let { (text, l) -> dialog.setNegativeButton(text, wrap(l, DialogInterface.BUTTON_NEGATIVE)) }
            return dialog
        }

        /**
         * Dismisses before calling the listener, and turns a null listener into a plain dismiss,
         * so buttons made by Builder always close the dialog.
         */
        private fun wrap(l: DialogInterface.OnClickListener?, which: Int) = OnClickListener { d ->
            d.dismiss()
            l?.onClick(d, which)
        }

        companion object {
            /**
             * The constructor is private, so this is the only way to get a Builder.
             */
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }
}
