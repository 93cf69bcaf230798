/*
 * Turns a page's download into an ACTION_VIEW intent for the file's URL. The user agent,
 * disposition, MIME type and length are not used. When no app can open the URL, a short toast is
 * shown instead.
 */
package com.eldero.android.jssdklib.intent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import com.eldero.android.utilslibrary.ToastUtils

/** Downloads started by a page are handed to the browser or download app. */
class MyDownLoadListener(private val activity: Activity) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        try {
            // CATEGORY_BROWSABLE limits the choice to activities that accept links opened from a
            // browser.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("没有可以下载此文件的应用")
        }
    }
}
