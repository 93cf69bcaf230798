package unnamed

open class FullHeightDialog : PrivacyDialogFragment() {

    override fun onInitView() {
        super.onInitView()
        // This is set after super so it overrides that height. For example, 2000 px gives 1800f.
        dialogHeight = application.resources.displayMetrics.heightPixels * 0.9f
    }

}
