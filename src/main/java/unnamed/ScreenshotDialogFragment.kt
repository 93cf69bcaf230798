/*
 * Dialog that shows a captured screenshot and lets the user answer yes or no, share it, or close.
 * The path travels in the fragment arguments and is read back in onCreateView when the view
 * binding is inflated; initView then loads the image and wires the buttons. Yes and no open a
 * help-center H5 page with a feedback query, share hands the path to SendToActivity through
 * ShareData, and each action dismisses the dialog.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaralia.app.R
import com.quaralia.app.widget.sendto.SendToActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide

open class ScreenshotDialogFragment : BaseDialogFragment {

    private var screenshotPath: String = ""

    private val bundle = Bundle()

    private lateinit var binding: DialogScreenshotBinding

    constructor(): super()
    /**
     * The path is stored in arguments rather than only in a field, so the fragment can read it
     * back after the system recreates it.
     */
    constructor(screenshotPath: String) : this() {
        bundle.putString("screenshotPath", screenshotPath)
        arguments = bundle
    }

    private fun onYesClick(view: View) {
        submitFeedback("1")
        dismissDialog()
    }

    private fun onNoClick(view: View) {
        submitFeedback("0")
        dismissDialog()
    }

    private fun onShareClick(view: View) {
        ShareData.getInstance().path = screenshotPath

        SendToActivity.start(activity)
        dismissDialog()
    }

    private fun onCloseClick(view: View) {
        dismissDialog()
    }

    override fun setDialogSize() {
        // Both sizes are 80% of the screen; for example, a 2400 by 1080 pixel display gives 1920f
        // by 864f.
        dialogHeight = 0.8f* AppContext.getApplication().resources.displayMetrics.heightPixels
        dialogWidth = 0.8f* AppContext.getApplication().resources.displayMetrics.widthPixels
    }

    fun submitFeedback(type: String) {
        // For example, a yes answer on /sdcard/a.png gives "type=1&filepath=/sdcard/a.png"; the
        // path is inserted without URL encoding.
        val url = "type=${type}&filepath=$screenshotPath"
        WplRouter.openH5App(
            this, getString(R.string.mini_helpcenter), getString(R.string.mini_helpcenter_add), url, true
        )
    }

    open fun show(manager: FragmentManager) {
        showDialog(manager, "helper_dialog")
    }

    /**
     * Reads binding and screenshotPath, so it must run after onCreateView has set both.
     */
    override fun initView(rootView: View) {
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            windowAnimations = R.style.Animation_AppCompat_Dialog
        }

        Glide.with(this).load(screenshotPath).into(binding.imageView)

        // This code only turns the share button on; when the user lacks IM authorization it keeps
        // its layout visibility.
        if (UserSession.getInstance().isIMAuth) {
            binding.btnShare.visibility = View.VISIBLE
        }

        binding.btnYes.setOnClickListener {
            onYesClick(it)
        }

        binding.btnNo.setOnClickListener {
            onNoClick(it)
        }

        binding.btnShare.setOnClickListener {
            onShareClick(it)
        }

        binding.btnClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogScreenshotBinding.inflate(inflater, container, false)
        // A missing argument gives an empty path, which Glide then loads as the image source.
        screenshotPath = arguments?.getString("screenshotPath") ?: ""
        return binding.root
    }
}
