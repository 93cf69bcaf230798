/*
 * Embeds a web page in a fragment. onCreateView builds an EJSWebView, wires the JSBridge chrome
 * client and loads the url of the EJSBean given to newInstance. Each finished page gets network
 * images allowed and the bridge script run in it. The web view lives only from onCreateView to
 * onDestroyView. getPageControl makes its control once and keeps it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.baseactivity.control.PageControl

/** A web page (an [EJSBean]) embedded in another page, its scripts reaching the native modules. */
class WebPageFragment : Fragment(), Host {
    private var web: EJSWebView? = null
    private var control: HostFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = EJSWebView(inflater.context)
        web = view
        view.webChromeClient = JSBridge.chromeClient(this, view)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(v: WebView, url: String?) {
                // Runs on every page finish, so pages reached by navigation inside the view also
                // get the bridge script.
                v.settings.blockNetworkImage = false
                v.evaluateJavascript(JSBridge.SCRIPT, null)
            }
        }
        @Suppress("DEPRECATION")
        (arguments?.getSerializable("bean") as? EJSBean)?.pageUrl?.let { view.loadUrl(it) }
        return view
    }

    override fun onDestroyView() {
        // The WebView goes with the view, not the fragment; clearing the field lets a later
        // onCreateView build a fresh one.
        web?.destroy()
        web = null
        super.onDestroyView()
    }

    override fun getPageControl(): HostFragment =
        control ?: ((activity as? FrmBaseActivity)?.pageControl ?: PageControl(requireActivity(), this)).also { control = it }

    override fun getWebHelper(): Host.WebHelper = object : Host.WebHelper {
        override fun setPermissionRequestCode(requestCode: Int) {}
        override fun callJs(method: String, port: String) {}
    }

    companion object {
        @JvmStatic
        fun newInstance(bean: EJSBean?) = WebPageFragment().apply { arguments = Bundle().apply { putSerializable("bean", bean) } }
    }
}
