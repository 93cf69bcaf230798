/*
 * Sets the result on a chooser activity without finishing it.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/** Hands a chosen file back to the page that opened a file chooser. */
object FileOpener {
    /** Sets [activity]'s result to the file: "filepath" (and "filepaths" with that one path). */
    @JvmStatic
    fun open(activity: Activity?, path: String?) {
        activity ?: return
        // A null path gives "filepath" null but still a one-item "filepaths" list holding "".
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("filepath", path).putStringArrayListExtra("filepaths", arrayListOf(path.orEmpty())))
    }
}
