/*
 * Keeps one headless FileChooseFragment under a fixed tag in the given FragmentManager and starts
 * file picking through it. The result callback lives in this singleton, so each chooseFiles call
 * replaces the previous pending callback.
 */
package unnamed

import android.net.Uri
import androidx.fragment.app.FragmentManager

object FileChooserHelper {

    fun findHolder(fragmentManager: FragmentManager): FileChooseFragment? {
        // The cast accepts null, but a fragment of another type under this tag throws
        // ClassCastException.
        return fragmentManager.findFragmentByTag("FileChooseHolderFragment") as FileChooseFragment?
    }

    fun getOrAddHolder(fragmentManager: FragmentManager): FileChooseFragment {
        var holder = findHolder(fragmentManager)
        if (holder == null) {
            holder = FileChooseFragment()
            val transaction = fragmentManager.beginTransaction()
            transaction.add(holder, "FileChooseHolderFragment")
            // commitNow attaches the fragment synchronously, so applyMode runs on an added
            // fragment.
            transaction.commitNow()
        }
        return holder
    }

    var callback: ((Array<Uri>?) -> Unit)? = null

    fun chooseFiles(
        fragmentManager: FragmentManager,
        mode: Int,
        hasMutilSelect: Boolean,
        callback: (Array<Uri>?) -> Unit
    ) {
        this.callback = callback
        getOrAddHolder(fragmentManager).applyMode(mode, hasMutilSelect)
    }
}
