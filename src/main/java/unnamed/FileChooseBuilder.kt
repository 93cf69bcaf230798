/*
 * Starts the chosen-files page on a given selection. The selection is pushed into the shared
 * FileChooseManager before the activity launches, and that page reads it from there.
 */
package unnamed

import android.app.Activity
import com.quaralia.ui.component.filechoose.FileChoosedActivity

/** Opens the page of chosen files on a given selection. */
object FileChooseBuilder {
    @JvmStatic
    fun newBuilder(): Builder = Builder()

    class Builder {
        private var files: List<String> = emptyList()

        // Null becomes an empty list, which clears the manager's selection at start.
        fun setSelectedFiles(files: List<String>?) = apply { this.files = files ?: emptyList() }

        fun start(activity: Activity) {
            FileChooseManager.getInstance().setSelectedFiles(files)
            FileChoosedActivity.launch(activity)
        }
    }
}
