/*
 * Wraps the platform progress dialog as a horizontal bar with a fixed maximum of 100, so callers
 * pass percentages; setProgress also clears any indeterminate state left by an earlier call.
 */
package unnamed

import android.content.Context

/**
 * The progress dialog of the update download: a horizontal bar from 0 to [getMaxProgress] with
 * the package size (in the unit FileUtil.formatSize picked) beside it.
 */
@Suppress("DEPRECATION")
class ProgressDialog(context: Context) : android.app.ProgressDialog(context) {
    init {
        setProgressStyle(STYLE_HORIZONTAL)
        max = 100
    }

    fun getMaxProgress(): Int = max

    /** Back to an empty, determinate bar. */
    fun reset() {
        isIndeterminate = false
        progress = 0
    }

    fun setProgress(value: Int, total: Double) {
        isIndeterminate = false
        // The total is shown as its Double text in place of the default current/max numbers, for
        // example 2.5 shows "2.5".
        setProgressNumberFormat(total.toString())
        progress = value
    }
}
