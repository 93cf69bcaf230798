/*
 * Dialog base that applies the ui_dialog theme unless another theme is given, and registers every
 * shown dialog with DialogHelper.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import com.quaralia.ui.R

/**
 * Base of the app's custom dialogs: no title bar and a transparent window, so the content view
 * draws its own background. Shown dialogs are tracked, so [DialogHelper.dismissAll] closes them.
 */
open class BaseDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.ui_dialog
) : Dialog(context, themeResId) {

    override fun show() {
        // Tracking comes after super.show(), so a show that throws leaves the dialog untracked.
        super.show()
        DialogHelper.track(this)
    }
}
