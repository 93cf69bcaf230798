/*
 * Adds one reusable loading dialog and pull-refresh header setup to BaseEcFragment screens. The
 * dialog is built on first show and kept; hideLoading dismisses and drops it, so the next show
 * builds a new one with fresh text.
 */
package unnamed

import com.quaralia.app.R
import com.quaralia.workplatform.widget.WplRefreshHeader

abstract class LoadingBaseFragment : BaseEcFragment() {

    var loadingDialog: LoadingTipDialog? = null

    override fun initView() {
        super.initView()

        baseBinding.flContent.setBackgroundResource(R.color.base_bg)

        if (toolbarConfig.pullRefresh) {
            baseBinding.refreshLayout.setRefreshHeader(WplRefreshHeader(context, null))
        }
    }

    fun showLoading() = showLoadingMessage("")

    fun showLoadingMessage(message: String) = showLoadingDialog(message, false)

    fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    fun showLoadingDialog(message: String, isCanceled: Boolean) {
        // The message and cancel flag are applied only when the dialog is built, so an existing
        // dialog keeps its earlier text.
        if (loadingDialog == null) {
            val builder = LoadingTipDialog.Builder(requireContext())
            builder.setStyle(1)
            builder.setMessage(message)
            loadingDialog = builder.build()
            loadingDialog?.setCanceledOnTouchOutside(isCanceled)
        }

        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }
    }

}
