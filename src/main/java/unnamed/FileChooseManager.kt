/*
 * Keeps one process-wide selection list behind getInstance, which every chooser page reads and
 * edits. Each change (toggle, setSelectedFiles, refresh) recomputes the count and total size from
 * disk and reports them to the single listener. finishChoose hands a copy of the paths to the
 * calling activity, then clears the selection and the listener, so the next chooser starts empty.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import java.io.File

/**
 * The file chooser's selection (paths), shared by its pages. With multi 0 choosing a file
 * replaces the choice. [finishChoose] returns the choice to the page that opened the chooser.
 */
class FileChooseManager private constructor() {
    private val selected = ArrayList<String>()
    private var listener: SelectionListener? = null
    private var multi = 0
    private var fromEjs = false

    fun setSelectionListener(listener: SelectionListener?) { this.listener = listener }
    fun setMulti(multi: Int) { this.multi = multi }
    fun isMulti(): Boolean = multi == 1
    fun setFromEjs(fromEjs: Boolean) { this.fromEjs = fromEjs }
    fun isFromEjs(): Boolean = fromEjs

    /**
     * Returns the live list, not a copy; edits made through it do not notify the listener.
     */
    fun getSelectedFiles(): ArrayList<String> = selected
    fun isSelected(path: String?): Boolean = path != null && path in selected

    fun toggle(path: String) {
        // A path already chosen is removed, otherwise it is added. Example with multi 0: selected
        // [a], toggle(b) gives [b], and toggle(b) again gives [].
        if (!selected.remove(path)) {
            if (!isMulti()) selected.clear()
            selected.add(path)
        }
        notifyChanged()
    }

    fun setSelectedFiles(paths: Collection<String>?) {
        // Copied first, so passing this manager's own list is not cleared before it is read.
        val copy = ArrayList(paths ?: emptyList())
        selected.clear()
        selected.addAll(copy)
        notifyChanged()
    }

    /** Drops chosen files that no longer exist and tells the listener. */
    fun refresh() {
        selected.removeAll { !File(it).exists() }
        notifyChanged()
    }

    private fun notifyChanged() {
        // Sizes are read from disk at each change; a missing file counts as 0 bytes.
        val size = selected.sumOf { File(it).length() }
        listener?.onSelectionChanged(selected.size, FileUtil.formatSize(size), selected.isNotEmpty())
    }

    /** Sets [activity]'s result ("filepaths", and "filepath" = the first) and closes it. */
    fun finishChoose(activity: Activity?) {
        activity ?: return
        // Copied so the clear below does not empty the list placed in the result intent.
        val paths = ArrayList(selected)
        activity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("filepaths", paths)
            .putExtra("filepath", paths.firstOrNull().orEmpty()).putExtra("fromEjs", fromEjs))
        selected.clear()
        listener = null
        activity.finish()
    }

    companion object {
        private val instance = FileChooseManager()
        @JvmStatic fun getInstance(): FileChooseManager = instance
    }
}
