/*
 * Shows an alert built from the fragment's arguments, so the title and message survive recreation;
 * create it with newInstance.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A message with a title and one button that closes it. */
class MessageDialog : DialogFragment() {

    /**
     * Missing arguments give an alert with no title or message. The OK button has no listener and
     * only dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString("title"))
            .setMessage(arguments?.getString("message"))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?): MessageDialog =
            MessageDialog().apply { arguments = Bundle().apply { putString("title", title); putString("message", message) } }
    }
}
