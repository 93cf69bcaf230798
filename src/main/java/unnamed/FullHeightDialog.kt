/*
 * Replaces the base dialog height with 90% of the screen height, e.g. 2000 px gives 1800f.
 */
package unnamed

open class FullHeightDialog : PrivacyDialogFragment() {

    override fun computeDialogSize() {
        super.computeDialogSize()
        dialogHeight = AppContext.get().resources.displayMetrics.heightPixels * 0.9f
    }

}
