/*
 * Shows a file preview page: initView builds a WebView inside the base activity's container, loads
 * the preview address from the launch intent, and sets the toolbar title and a right-hand button
 * from the other extras. The companion's go and openPreview build that intent through PageRouter,
 * so the extra keys written there must match the keys read in initView.
 */
package com.quaralia.app.widget.previewfile

import android.content.Context
import android.content.pm.ActivityInfo
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.quaralia.app.R
import com.quaralia.app.view.DownloadActivity
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import unnamed.ActivityConfig
import unnamed.AppContext
import androidx.annotation.Keep

@Keep
@Route(path = "/activity/previewfile")
class PreviewFileActivity : BaseMvvmActivity() {

    lateinit var webView: WebView
    private var previewUrl: String? = null
    private var fileName: String? = null
    private var downloadUrl: String? = null
    private var fromEjs: Boolean = false
    /**
     * Holds the orientation extra; SCREEN_ORIENTATION_USER is both the default here and the value
     * callers get when they pass "-1".
     */
    private var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER

    override fun initView() {
        requestedOrientation = intent.getIntExtra("orientation",
            ActivityInfo.SCREEN_ORIENTATION_USER)
        // Only values from SCREEN_ORIENTATION_UNSPECIFIED (-1) through SCREEN_ORIENTATION_LOCKED
        // are applied; any other number leaves the activity's orientation as it was.
        if (requestedOrientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && requestedOrientation <= ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            setRequestedOrientation(requestedOrientation)
        }
        webView = WebView(this)
        webView.apply {
            // Scripts and DOM storage are on, while file and content URL access, automatic window
            // opening, geolocation and mixed HTTP content on HTTPS pages are off; third-party
            // cookies are accepted for this view.
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = false
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = false
                allowContentAccess = false
                allowFileAccessFromFileURLs = false
                allowFileAccess = false
                cacheMode = WebSettings.LOAD_DEFAULT
                domStorageEnabled = true
                allowUniversalAccessFromFileURLs = false
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                blockNetworkImage = false
                setGeolocationEnabled(false)
            }
        }
        rootBinding.container.addView(webView)
        previewUrl = intent.getStringExtra("previewurl")
        // A missing or empty previewurl leaves the WebView blank, but the toolbar is still set up.
        if (!previewUrl.isNullOrEmpty()) {
            webView.loadUrl(previewUrl!!)
        }
        fileName = intent.getStringExtra("filename")
        downloadUrl = intent.getStringExtra("downloadurl")
        fromEjs = intent.getBooleanExtra("isfromejs", false)
        toolbarHelper.setTitle(if (fileName.isNullOrEmpty()) AppContext.getContext().getString(R.string.file_view) else fileName!!)
        toolbarHelper.addBackButton(this)
        toolbarHelper.addRightTextView(R.string.preview_right_btn, R.id.toolbar_right_a).setOnClickListener {
            // With isfromejs set, the button opens DownloadActivity with the download address,
            // file name and preview address; otherwise it just closes this page.
            if (fromEjs) {
                DownloadActivity.go(this@PreviewFileActivity, "", downloadUrl, fileName, "", true, false, false, previewUrl)
            } else {
                finish()
            }
        }
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun createConfig(): ActivityConfig {
        return ActivityConfig(true)
    }

    /**
     * previewUrl 必填，表示的是文件预览地址
     * orientation 必填，-1代表使用当前设备方向即可
     */
    companion object {
        @JvmStatic
        fun go(context: Context, previewUrl: String, fileName: String?, downloadUrl: String?, orientation: String, fromEjs: Boolean) {
            openPreview(context, previewUrl, fileName, downloadUrl, orientation, fromEjs)
        }

        fun openPreview(context: Context, previewUrl: String, fileName: String?, downloadUrl: String?, orientation: String, fromEjs: Boolean) {
            PageRouter.getsInstance().build("/activity/previewfile")
                .withString("filename", fileName)
                .withString("downloadurl", downloadUrl)
                .withInt("orientation", if ("-1" == orientation) ActivityInfo.SCREEN_ORIENTATION_USER else Integer.parseInt(orientation))
                .withString("previewurl", previewUrl)
                .withBoolean("isfromejs", fromEjs)
                .navigation(context)
        }
    }

}
