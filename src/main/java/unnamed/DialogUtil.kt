/*
 * Builds AlertDialogs on the activity found behind a context, then shows each one and registers it
 * with DialogHelper for later dismissal. The many show, showConfirm and showDialog overloads only
 * fill in defaults, such as the prompt title or the confirm and cancel labels. They end in
 * showCustomButtonDialog, showImageDialog, showItems or showUpdate, which all create the dialog
 * through the private show. Default labels come from string resources, read from the application
 * context when none is given.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaralia.ui.R

/**
 * Standard alert dialogs. They need an Activity context: with any other context, or an activity
 * that is finishing, the message is shown as a toast instead and null is returned. Buttons
 * without text are left out; a dialog closes after any button press.
 */
object DialogUtil {

    /** Full form: [cancelable] also allows closing by back press and outside touch. */
    @JvmStatic
    fun showCustomButtonDialog(
        context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
        positiveText: CharSequence?, negativeText: CharSequence?,
        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?
    ): AlertDialog? {
        // The activity is looked up first, so a finishing activity or an application context never
        // reaches AlertDialog.Builder.
        val activity = activityOf(context) ?: return toastInstead(context, title, message)
        // The builder uses the activity itself, so the dialog takes that activity's theme.
        val builder = AlertDialog.Builder(activity)
            .setTitle(title.nullIfEmpty())
            .setMessage(message.nullIfEmpty())
            .setCancelable(cancelable)
        // A button is added only for non-empty text. With both texts empty the dialog has no
        // buttons, and it closes only by back press or outside touch, and only when cancelable.
        if (!positiveText.isNullOrEmpty()) builder.setPositiveButton(positiveText, positiveListener)
        if (!negativeText.isNullOrEmpty()) builder.setNegativeButton(negativeText, negativeListener)
        // cancelable covers back press through the builder and outside touch in show.
        return show(builder, cancelable)
    }

    /** Alert with one confirm button. */
    @JvmStatic
    @JvmOverloads
    fun showAlert(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                  listener: DialogInterface.OnClickListener? = null): AlertDialog? =
        showCustomButtonDialog(context, title, message, cancelable, text(context, R.string.ui_confirm), null, listener, null)

    /**
     * Gives the same dialog as showAlert: one confirm button with the given listener.
     */
    @JvmStatic
    fun showAlertDialog(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                        listener: DialogInterface.OnClickListener?): AlertDialog? =
        showAlert(context, title, message, cancelable, listener)

    /**
     * Both buttons are optional here, and empty text leaves a button out.
     */
    @JvmStatic
    fun showAlertDialog(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                        positiveText: CharSequence?, negativeText: CharSequence?,
                        positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showCustomButtonDialog(context, title, message, cancelable, positiveText, negativeText, positiveListener, negativeListener)

    /** Confirm / cancel dialog titled with the prompt text. */
    @JvmStatic
    fun showConfirmDialog(context: Context?, message: CharSequence?, positiveListener: DialogInterface.OnClickListener?,
                          negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, text(context, R.string.ui_prompt), message, true, positiveListener, negativeListener)

    /**
     * cancelable is fixed to true here and in the other short overloads.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context?, title: CharSequence?, message: CharSequence?,
                          positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, message, true, positiveListener, negativeListener)

    /** A Kotlin trailing lambda becomes the positive listener. */
    @JvmStatic
    fun showConfirmDialog(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                          positiveListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, message, cancelable, positiveListener, null)

    /**
     * Fills in the confirm and cancel labels. Either listener may be null, and a button press
     * still closes the dialog.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                          positiveListener: DialogInterface.OnClickListener?,
                          negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showCustomButtonDialog(context, title, message, cancelable, text(context, R.string.ui_confirm),
            text(context, R.string.ui_cancel), positiveListener, negativeListener)

    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                          positiveText: CharSequence?, negativeText: CharSequence?,
                          positiveListener: DialogInterface.OnClickListener?,
                          negativeListener: DialogInterface.OnClickListener? = null): AlertDialog? =
        showCustomButtonDialog(context, title, message, cancelable, positiveText, negativeText, positiveListener, negativeListener)

    /**
     * The showConfirm overloads mirror the showConfirmDialog ones, with the same defaults.
     */
    @JvmStatic
    fun showConfirm(context: Context?, message: CharSequence?, positiveListener: DialogInterface.OnClickListener?,
                    negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, message, positiveListener, negativeListener)

    /**
     * There is no negative listener, so cancel only closes the dialog.
     */
    @JvmStatic
    fun showConfirm(context: Context?, title: CharSequence?, message: CharSequence?,
                    positiveListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, message, true, positiveListener, null)

    @JvmStatic
    fun showConfirm(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                    positiveListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, message, cancelable, positiveListener, null)

    @JvmStatic
    fun showConfirm(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                    positiveListener: DialogInterface.OnClickListener?,
                    negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, message, cancelable, positiveListener, negativeListener)

    /**
     * Java also gets a form without negativeListener here.
     */
    @JvmStatic
    @JvmOverloads
    fun showConfirm(context: Context?, title: CharSequence?, message: CharSequence?, cancelable: Boolean,
                    positiveText: CharSequence?, negativeText: CharSequence?,
                    positiveListener: DialogInterface.OnClickListener?,
                    negativeListener: DialogInterface.OnClickListener? = null): AlertDialog? =
        showCustomButtonDialog(context, title, message, cancelable, positiveText, negativeText, positiveListener, negativeListener)

    /** Like [showCustomButtonDialog], but [isShowPositive] false leaves the positive button out. */
    @JvmStatic
    fun show(context: Context?, title: CharSequence?, message: CharSequence?, isShowPositive: Boolean,
             positive: CharSequence?, negative: CharSequence?,
             positiveClick: DialogInterface.OnClickListener?, negativeClick: DialogInterface.OnClickListener?): AlertDialog? =
        showCustomButtonDialog(context, title, message, false, if (isShowPositive) positive else null, negative, positiveClick, negativeClick)

    /**
     * Shows a confirm button with clickListener plus a cancel button with no listener, and the
     * dialog is cancelable.
     */
    @JvmStatic
    @JvmOverloads
    fun showDialog(context: Context?, title: CharSequence?, content: CharSequence?,
                   clickListener: DialogInterface.OnClickListener? = null): AlertDialog? =
        showConfirmDialog(context, title, content, true, clickListener, null)

    /** [isDarkMode] is accepted for the callers that pass it; the dialog follows the app theme. */
    @JvmStatic
    fun showDialog(context: Context?, title: CharSequence?, content: CharSequence?, isDarkMode: Boolean,
                   clickListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?): AlertDialog? =
        showConfirmDialog(context, title, content, true, clickListener, cancelListener)

    /**
     * Passes everything through, with cancelable chosen by the caller.
     */
    @JvmStatic
    fun showDialog(context: Context?, title: CharSequence?, content: CharSequence?, cancelable: Boolean,
                   positiveText: CharSequence?, negativeText: CharSequence?,
                   positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showCustomButtonDialog(context, title, content, cancelable, positiveText, negativeText, positiveListener, negativeListener)

    /** Explains a missing permission; confirm leads to the settings page in the caller's listener. */
    @JvmStatic
    fun showPermissionDialog(context: Context?, message: CharSequence?, positiveListener: DialogInterface.OnClickListener?,
                             negativeListener: DialogInterface.OnClickListener?): AlertDialog? =
        showCustomButtonDialog(context, text(context, R.string.ui_prompt), message, false,
            text(context, R.string.ui_go_setting), text(context, R.string.ui_cancel), positiveListener, negativeListener)

    /**
     * Uses the prompt title and a single confirm button with no listener, so confirming just
     * closes the dialog.
     */
    @JvmStatic
    fun showMessage(context: Context?, message: CharSequence?): AlertDialog? =
        showAlert(context, text(context, R.string.ui_prompt), message, true)

    @JvmStatic
    fun showMessage(context: Context?, title: CharSequence?, message: CharSequence?): AlertDialog? =
        showAlert(context, title, message, true)

    /**
     * Always a toast, whatever the context.
     */
    @JvmStatic
    fun showToast(context: Context?, message: String?) = ToastUtil.show(context, message)

    /** Single-choice list; the listener gets the index of the picked item. */
    @JvmStatic
    fun showItems(context: Context?, items: Array<String>, listener: DialogInterface.OnClickListener?): AlertDialog? {
        // Unlike the alert forms, no activity gives null without any toast.
        val activity = activityOf(context) ?: return null
        // The listener's which argument is the item index, and picking an item closes the dialog.
        return show(AlertDialog.Builder(activity).setItems(items, listener), true)
    }

    @JvmStatic
    fun showListDialog(context: Context?, items: Array<String>, listener: DialogInterface.OnClickListener?): AlertDialog? =
        showItems(context, items, listener)

    /** Alert headed by an image. */
    @JvmStatic
    fun showImageDialog(context: Context?, imageRes: Int, title: CharSequence?, content: CharSequence?, cancelable: Boolean,
                        positiveText: CharSequence?, negativeText: CharSequence?,
                        positiveListener: DialogInterface.OnClickListener?): AlertDialog? {
        // Uses the same toast fallback as showCustomButtonDialog when there is no activity.
        val activity = activityOf(context) ?: return toastInstead(context, title, content)
        val builder = AlertDialog.Builder(activity)
            .setCustomTitle(imageHeader(activity, imageRes, title))
            .setMessage(content.nullIfEmpty())
            .setCancelable(cancelable)
        if (!positiveText.isNullOrEmpty()) builder.setPositiveButton(positiveText, positiveListener)
        // The negative button has no listener, so it only closes the dialog.
        if (!negativeText.isNullOrEmpty()) builder.setNegativeButton(negativeText, null)
        return show(builder, cancelable)
    }

    /**
     * Update prompt. [updateType] 0 means a forced update, without the skip button; 1 adds the
     * [cancelText] button (BUTTON_NEUTRAL). A non-zero [browserTextRes] adds a button reported as
     * BUTTON_NEGATIVE. Both go to [otherListener]; [confirmText] goes to [confirmListener].
     */
    @JvmStatic
    fun showUpdate(context: Context?, imageRes: Int, browserTextRes: Int, updateType: Int, title: CharSequence?,
                   content: CharSequence?, cancelable: Boolean, confirmText: CharSequence?, cancelText: CharSequence?,
                   confirmListener: DialogInterface.OnClickListener?, otherListener: DialogInterface.OnClickListener?,
                   dismissListener: DialogInterface.OnDismissListener?): AlertDialog? {
        // No activity gives null and no toast, so the update prompt is simply not shown.
        val activity = activityOf(context) ?: return null
        // The confirm button is always added, whatever confirmText holds.
        val builder = AlertDialog.Builder(activity)
            .setCustomTitle(imageHeader(activity, imageRes, title))
            .setMessage(content.nullIfEmpty())
            .setCancelable(cancelable)
            .setPositiveButton(confirmText, confirmListener)
            .setOnDismissListener(dismissListener)
        // Any non-zero updateType with cancel text adds the neutral button. otherListener tells
        // the two extra buttons apart by its which argument: BUTTON_NEUTRAL for cancel and
        // BUTTON_NEGATIVE for the browser button.
        if (updateType != 0 && !cancelText.isNullOrEmpty()) builder.setNeutralButton(cancelText, otherListener)
        // browserTextRes is a string resource id, and 0 means no such button.
        if (browserTextRes != 0) builder.setNegativeButton(browserTextRes, otherListener)
        return show(builder, cancelable)
    }

    /**
     * Builds the custom title of the image and update dialogs with 16 dp side and top padding, for
     * example 48 px at density 3. The title sits 8 dp below the image, in 17 sp text.
     */
    private fun imageHeader(activity: Activity, imageRes: Int, title: CharSequence?): LinearLayout {
        val pad = DensityUtil.dp2px(activity, 16)
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, 0)
            // The image and the title are each left out when unset, so with neither the header is
            // just padding.
            if (imageRes != 0) addView(ImageView(activity).apply { setImageResource(imageRes); adjustViewBounds = true })
            // The title gets half the padding above it to keep it apart from the image.
            if (!title.isNullOrEmpty()) addView(TextView(activity).apply {
                text = title
                textSize = 17f
                setPadding(0, pad / 2, 0, 0)
            })
        }
    }

    /** Voice recording dialog, see [RecordDialog]. */
    @JvmStatic
    fun showRecordDialog(activity: Activity, callback: RecordCallback?, cancelListener: DialogInterface.OnCancelListener?,
                         cancelable: Boolean, autoStart: Boolean): AlertDialog? =
        RecordDialog.show(activity, callback, cancelListener, cancelable, autoStart)

    /**
     * Outside touch is set on the created dialog after create. Tracking happens only once show has
     * returned.
     */
    private fun show(builder: AlertDialog.Builder, cancelable: Boolean): AlertDialog {
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
        DialogHelper.track(dialog)
        return dialog
    }

    private fun toastInstead(context: Context?, title: CharSequence?, message: CharSequence?): AlertDialog? {
        // The message wins over the title, and an empty message falls back to the title.
        ToastUtil.show(context, (message.nullIfEmpty() ?: title)?.toString())
        return null
    }

    /**
     * A null context falls back to the application context, so default labels still resolve.
     */
    private fun text(context: Context?, res: Int): String = (context ?: AppContext.getContext()).getString(res)

    /**
     * Empty counts as absent, so AlertDialog leaves out the title or message area instead of
     * showing it blank.
     */
    private fun CharSequence?.nullIfEmpty(): CharSequence? = if (isNullOrEmpty()) null else this

    /** The activity behind [context], unless it is finishing. */
    @JvmStatic
    fun activityOf(context: Context?): Activity? {
        // Unwraps ContextWrapper layers, such as themed wrappers, until an Activity turns up. An
        // application context or null ends the loop with null.
        var c = context
        while (c is ContextWrapper) {
            // A finishing activity counts as none, so no dialog is built on a window that is going
            // away.
            if (c is Activity) return if (c.isFinishing) null else c
            c = c.baseContext
        }
        return null
    }
}
