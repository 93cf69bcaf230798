/*
 * A dialog click listener that closes the dialog and then starts the face change; it ignores which
 * button was pressed.
 */
package unnamed

import android.content.DialogInterface
import com.quaralia.app.view.SecuritySettingActivity

/** Confirm button of the face dialog of the security page: binds or unbinds the user's face. */
class FaceDialogListener(private val activity: SecuritySettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.bindOrUnbindFace()
    }
}
