/*
 * Starts the gallery picking flow. The builder holds the maximum count, and start launches
 * ImagePickerActivity for a result, so the calling activity gets the chosen paths back in
 * onActivityResult under REQUEST_CODE.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Picks images from the device's gallery: the result (request code [REQUEST_CODE]) carries the
 * local file paths in [SELECTED_PHOTOS], at most the set count.
 */
object ImagePicker {
    const val REQUEST_CODE = 233
    const val SELECTED_PHOTOS = "SELECTED_PHOTOS"
    const val EXTRA_MAX_COUNT = "MAX_COUNT"

    @JvmStatic fun builder() = Builder()

    class Builder {
        // Nine unless setMaxCount changes it. ImagePickerActivity falls back to the same nine when
        // the extra is missing.
        private var maxCount = 9
        private var columns = 3

        fun setMaxCount(count: Int) = apply { maxCount = count }

        /** Columns of the picker grid; the system gallery lays itself out. */
        fun setColumns(count: Int) = apply { columns = count }

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, ImagePickerActivity::class.java).putExtra(EXTRA_MAX_COUNT, maxCount), REQUEST_CODE)
        }
    }
}
