/*
 * Collects the URL list, the start index and an enter/exit animation pair, and build writes them
 * as the extras ImagePreviewActivity reads. Each setter has a second name that does the same.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/** Builds the intent that opens [ImagePreviewActivity] on a list of image URLs. */
object ImagePreviewBuilder {

    @JvmStatic
    fun builder(): Builder = Builder()

    class Builder {
        private var urls: ArrayList<String> = ArrayList()
        private var enterAnim = 0
        private var exitAnim = 0
        private var index = 0

        // A null list becomes empty, so the preview then opens with no pages.
        fun setUrls(urls: ArrayList<String>?) = apply { this.urls = urls ?: ArrayList() }
        fun setImages(urls: ArrayList<String>?) = setUrls(urls)
        fun setAnimation(enter: Int, exit: Int) = apply { enterAnim = enter; exitAnim = exit }
        fun setTransition(enter: Int, exit: Int) = setAnimation(enter, exit)
        fun setStartIndex(index: Int) = apply { this.index = index }
        fun setPosition(index: Int) = setStartIndex(index)

        fun build(activity: Activity): Intent = Intent(activity, ImagePreviewActivity::class.java)
            .putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, urls)
            .putExtra(ImagePreviewActivity.EXTRA_INDEX, index)
            .putExtra(ImagePreviewActivity.EXTRA_EXIT_ANIM, intArrayOf(enterAnim, exitAnim))
    }
}
