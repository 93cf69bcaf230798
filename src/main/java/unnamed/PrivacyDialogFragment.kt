/*
 * Shows a privacy agreement in a WebView dialog with agree and refuse buttons, and reports the
 * choice through a dismiss callback. onCreateView inflates the binding and reads title and page
 * URLs from the arguments. initView then positions the window, sets the title, loads the page with
 * the current language and binds the listeners. The first refuse click switches to a refusal page
 * and relabels the buttons, and the second dismisses. Agree dismisses with agreed set to true. The
 * companion opens remote agreement pages derived from the platform REST URL and is also used for
 * links tapped inside the dialog.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.service.provider.IWplPrivacyServiceProvider
import androidx.fragment.app.FragmentManager as FragmentHost
import androidx.lifecycle.LifecycleOwner as LifecycleHost

open class PrivacyDialogFragment() : BaseDialogFragment() {

    companion object {

        private val commonInfoProvider =
            ServiceLocator.get(ICommonInfoProvider::class.java)
        private val privacyServiceProvider =
            ServiceLocator.get(IWplPrivacyServiceProvider::class.java)

        /**
         * Replaces the "/rest/mobile/" segment of the platform URL with path, then appends the app
         * key and language. For example, ".../rest/mobile/" becomes
         * ".../frame/pages/agreement/privacy.html?appguid=<appKey>&languagetype=<language>". If
         * the segment is absent, the path is not inserted.
         */
        private fun openAgreementPage(lifecycleOwner: LifecycleHost, path: String) {
            val url = ServerUrlConfig.getPlatformRestUrl()
                .replace("/rest/mobile/", path) + "?appguid=" + commonInfoProvider.appKey
            WplRouter.openWebPage(lifecycleOwner, "$url&languagetype=${ContextHelper.getLanguage()}")
        }

        @JvmStatic
        fun showPrivacyAgreement(lifecycleOwner: LifecycleHost) {
            // The page opens only when the provider reports the privacy terms as not yet accepted
            // for this owner.
            if (!privacyServiceProvider.isPrivacyAccepted(lifecycleOwner)) {
                openAgreementPage(lifecycleOwner, "/frame/pages/agreement/privacy.html")
            }
        }

        @JvmStatic
        fun showServiceAgreement(lifecycleOwner: LifecycleHost) {
            if (!privacyServiceProvider.hasAgreedPrivacy(lifecycleOwner)) {
                openAgreementPage(lifecycleOwner, "/frame/pages/agreement/service.html")
            }
        }
    }

    private var onDismissCallback: ((Boolean) -> Unit)? = null
    var canAgree = true
    private var title: String = ""
    /**
     * Starts false, so any dismissal that does not go through agree, such as back or an outside
     * tap, reports false.
     */
    private var agreed: Boolean = false//按钮事件是否触发
    private var privacyUrl: String = "file:///android_asset/service_privacy.html"//隐私协议
    private var privacyRefuseUrl: String = "file:///android_asset/service_privacy_refuse.html"//拒绝协议
    private var binding: PrivacyDialogBinding? = null
    /**
     * Shared by both secondary constructors, so the two-argument form puts title and privacyUrl
     * into the same bundle before setting it as arguments.
     */
    private val argumentsBundle = Bundle()

    constructor(title: String) : this() {
        argumentsBundle.putString("title", title)
        setArguments(argumentsBundle)
    }

    constructor(title: String, privacyUrl: String) : this(title) {
        argumentsBundle.putString("privacyUrl", privacyUrl)
        setArguments(argumentsBundle)
    }

    override fun computeDialogSize() {
        // 高度比例取自资源配置，无效时使用 0.6
        val heightRatio = AppContextProvider.get().getString(R.string.wpl_privacy_dialog_height)
            .toFloatOrNull() ?: 0.6f

        // A ratio outside the open range (0, 1) or a non-numeric string falls back to 0.6. For
        // example, on a 2000 px tall screen "1.2" gives 1200 px, while "0.75" gives 1500 px. The
        // width is always 80% of the screen.
        dialogHeight = AppContextProvider.get().resources.displayMetrics.heightPixels * (if (heightRatio <= 0f || heightRatio >= 1f) 0.6f else heightRatio)
        dialogWidth = AppContextProvider.get().resources.displayMetrics.widthPixels * 0.8f
    }

    open fun agree(){
        agreed = true
        dismiss()
    }

    /**
     * Refuse is two-step: canAgree marks whether the refusal page has been shown yet.
     */
    open fun toggleRefuse(){
        // 切换按钮文字

        if( canAgree ){
            canAgree = false
            binding?.webView?.loadUrl( privacyRefuseUrl+ "?language=" + ContextHelper.getLanguage() )
            binding?.btnRefuse?.text = getString( R.string.open_bt_privacy_no_agreement_exit )
            binding?.btnAgree?.text = getString( R.string.open_bt_privacy_no_agreement_1 )
        }else{
            agreed = false
            dismiss()
        }
    }

    open fun bindListeners() {

        binding?.btnRefuse?.setOnClickListener {
            toggleRefuse()
        }

        binding?.btnAgree?.setOnClickListener {
            agree()
        }

        binding?.webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every link is intercepted, and returning true keeps the WebView from navigating
                // itself. The two asset sentinels map to the remote service and privacy pages, and
                // any other URL opens through WplRouter.
                if (url == "file:///android_asset/service") {
                    openAgreementPage(this@PrivacyDialogFragment, path = "/frame/pages/agreement/service.html")
                } else if (url == "file:///android_asset/privacy") {
                    openAgreementPage(this@PrivacyDialogFragment, path = "/frame/pages/agreement/privacy.html")
                } else {
                    WplRouter.openWebPage(this@PrivacyDialogFragment, url)
                }
                return true
            }
        }
    }

    fun setOnDismissCallback(callback: ((Boolean) -> Unit)?) {
        this.onDismissCallback = callback
    }

    open fun showDialog(fragmentManager: FragmentHost?) {
        // Nothing is shown when the manager is null or has already saved state, which avoids the
        // IllegalStateException that committing a fragment transaction after onSaveInstanceState
        // would cause.
        if (fragmentManager?.isStateSaved == false) {
            this.showNow(fragmentManager, "privacy_dialog")
        }
    }

    override fun initView(rootView: View) {
        dialog?.window?.let { window ->
            val params = window.attributes
            // Shifts the dialog 50 dp upward from its default position.
            params.y = DensityUtil.dp2px(-50f)
            params.windowAnimations = R.style.Animation_AppCompat_Dialog
            window.attributes = params
        }

        // 使用 View Binding 绑定视图
        binding?.let { binding ->
            binding.tvTitle.text = if (TextUtils.isEmpty(title)) {
                getString(R.string.open_privacy_agreement_hint)
            } else {
                title
            }

            // 配置 WebView
            binding.webView.settings.javaScriptEnabled = true // 设置支持javascript脚本
            binding.webView.loadUrl(
                privacyUrl + "?language=" + ContextHelper.getLanguage()
            )
            binding.webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            binding.webView.isHorizontalScrollBarEnabled = false
            binding.webView.isVerticalScrollBarEnabled = true
        }

        bindListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return PrivacyDialogBinding.inflate(inflater, container, false)
            .also {
                binding = it
                // These fields are read later by initView and toggleRefuse, so they must be filled
                // here before the view is used.
                title = arguments?.getString("title") ?: getString(R.string.open_privacy_agreement_hint)
                privacyUrl = arguments?.getString("privacyUrl") ?: "file:///android_asset/service_privacy.html"
                privacyRefuseUrl = arguments?.getString("privacyRefuseUrl") ?: "file:///android_asset/service_privacy_refuse.html"
            }.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path, passing whether agree was the action that closed the
        // dialog.
        onDismissCallback?.invoke(agreed)
    }
}
