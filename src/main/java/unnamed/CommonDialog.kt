/*
 * Builds ConfirmDialog instances whose left slot shows the cancel text and whose right slot shows
 * the confirm text, each calling the matching DialogInterface listener.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import com.quaralia.ec.R

/**
 * A consent-style dialog built like AlertDialog's: a title, a text, cancel (negative) on the left
 * and confirm (positive) on the right. Each button closes the dialog after its listener.
 */
object CommonDialog {
    class Builder(private val context: Context?) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var positive: DialogInterface.OnClickListener? = null
        private var negative: DialogInterface.OnClickListener? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setContent(content: CharSequence?) = apply { this.content = content }
        fun setPositiveListener(listener: DialogInterface.OnClickListener?) = apply { positive = listener }
        fun setNegativeListener(listener: DialogInterface.OnClickListener?) = apply { negative = listener }

        /**
         * create needs a non-null context; a null one ends in NullPointerException.
         */
        fun create(): ConfirmDialog = ConfirmDialog(context!!).also { dialog ->
            dialog.setTitle(title)
            dialog.setMessage(content)
            // ConfirmDialog puts its positive slot on the left, so the cancel text goes there but
            // reports BUTTON_NEGATIVE to the negative listener. The dismiss comes afterwards
            // because ConfirmDialog leaves dismissing to any listener it is given.
            dialog.setPositiveButton(dialog.context.getString(R.string.ec_cancel)) {
                negative?.onClick(it, DialogInterface.BUTTON_NEGATIVE)
                it.dismiss()
            }
            dialog.setNegativeButton(dialog.context.getString(R.string.ec_confirm)) {
                positive?.onClick(it, DialogInterface.BUTTON_POSITIVE)
                it.dismiss()
            }
        }
    }
}
