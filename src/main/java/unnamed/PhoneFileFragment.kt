/*
 * Browses external storage with current as the shown folder: load lists it, openDir and onClick
 * move it down or up, and each move reloads the list and refreshes the back button.
 */
package unnamed

import android.os.Environment
import android.view.View
import com.quaralia.ui.baseactivity.FrmBaseActivity
import java.io.File

/**
 * The phone's storage, folder by folder from the root. The top bar's back button (shown below the
 * root) goes up a folder: the chooser passes its clicks to [onClick].
 */
class PhoneFileFragment : FileChooseListFragment(), View.OnClickListener {
    private val root: File = Environment.getExternalStorageDirectory()
    private var current: File = root

    override fun load(): List<File> = FileListHelper.listFiles(current.absolutePath).map { it }

    override fun openDir(dir: File) {
        current = dir
        reload()
        updateBack()
    }

    private fun updateBack() {
        val back = (activity as? FrmBaseActivity)?.getNbViewHolder()?.nbBack ?: return
        // The listener is attached again on every move so the top bar's back button keeps sending
        // clicks here; at root it is hidden.
        back.visibility = if (current == root) View.GONE else View.VISIBLE
        back.setOnClickListener(this)
    }

    /** The back button: one folder up. */
    override fun onClick(v: View?) {
        if (current == root) return
        // A folder without a parent falls back to root, and the check above compares paths, so
        // root itself never moves up.
        current = current.parentFile ?: root
        reload()
        updateBack()
    }

    companion object {
        @JvmStatic fun newInstance() = PhoneFileFragment()
    }
}
