/*
 * Routes a WebView's chrome callbacks to an EC fragment held through a weak reference, so a
 * callback that arrives after the fragment is gone does nothing or returns false. Progress and
 * title go to the fragment's view model and toolbar, and file requests go to its child fragment
 * manager. Full-screen video adds the custom view to the activity's decor view and turns the
 * screen to landscape; onHideCustomView or release undoes this. customView and customViewCallback
 * are always set and cleared together, and release must run before the client is dropped so that
 * full screen ends.
 */
package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference

/**
 * The WebChromeClient of an EC page: loading progress and page title go to the page, `<input
 * type=file>` opens the file chooser, a video can go full screen (landscape) and geolocation is
 * allowed for the page.
 */
open class ECWebChromeClient(protected val fragmentRef: WeakReference<ECWebFragment>) : WebChromeClient() {

    /** True while a video shows full screen. */
    var isFullScreen = false
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Scaled by 0.99, so a fully loaded page reports 99.0 and never 100.
        fragmentRef.get()?.viewModel?.progressLiveData?.value = newProgress * 0.99f
        super.onProgressChanged(view, newProgress)
    }

    /** The page's title shows in the toolbar unless the url or the applet config sets one. */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        val fragment = fragmentRef.get() ?: return
        // Skips empty titles, titles that look like an address (http..., file:...) and
        // about:blank. Also skips pages whose url config already gives a title or whose toolbar
        // hides the title.
        if (!title.isNullOrEmpty() && !title.startsWith("http") && !title.startsWith("file:") && title != "about:blank" &&
            fragment.viewModel.urlConfig?.title.isNullOrEmpty() && fragment.toolbarConfig.showTitle
        ) {
            fragment.toolbarController.setTitle(title)
        }
        super.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean {
        val fragment = fragmentRef.get()
        if (fragment == null || filePathCallback == null || !fragment.isAdded) return false
        val accept = fileChooserParams?.acceptTypes?.joinToString(",") ?: ""
        // Mode 3 video capture, 2 camera, 0 album, 5 any file (see FileChooseFragment.applyMode).
        val mode = when {
            fileChooserParams?.isCaptureEnabled == true && accept.contains("video") -> 3
            fileChooserParams?.isCaptureEnabled == true -> 2
            accept.contains("image") -> 0
            else -> 5
        }
        FileChooserHelper.chooseFiles(
            fragment.childFragmentManager, mode,
            fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
        ) { filePathCallback.onReceiveValue(it) }
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        callback?.invoke(origin, true, false)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        val activity = fragmentRef.get()?.activity ?: return
        // A second custom view that arrives while one is showing is refused at once through its
        // callback, so only one is ever attached.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        (activity.window.decorView as ViewGroup).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        isFullScreen = true
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onHideCustomView() {
        val activity: Activity = fragmentRef.get()?.activity ?: return
        customView?.let { (activity.window.decorView as ViewGroup).removeView(it) }
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isFullScreen = false
    }

    /** Leaves full screen and drops the page. */
    open fun release() {
        // Runs only while a video is full screen, so the orientation and window flags are not
        // reset at other times.
        if (customView != null) onHideCustomView()
        fragmentRef.clear()
    }
}

/** The chrome client under the name the host app's overrides use. */
typealias BaseWebChromeClient = ECWebChromeClient
