/*
 * A WebChromeClient that hands each callback to an optional delegate client, and falls back to the
 * base WebChromeClient behaviour when no delegate is set. Two callbacks do their own work before
 * forwarding. JavaScript alerts can be shown as a native AlertDialog. JavaScript prompts that
 * carry the bridge marker text are answered synchronously with the bridge's call result. delegate,
 * interceptDialogs and bridge are mutable and are read each time a callback fires, so they can be
 * swapped after the client is attached to a WebView.
 */
package unnamed

import android.app.AlertDialog
import android.app.Application
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.quaralia.ec.core.bridge.ECWebView

/**
 * With the defaults, delegate is null, so every forwarding method runs the super implementation,
 * and interceptDialogs is true.
 */
internal class DelegatingChromeClient(
    var delegate: WebChromeClient? = null,
    var interceptDialogs: Boolean = true
) : WebChromeClient() {

    /**
     * Only onJsPrompt reads this. When it is null, a matching prompt is still confirmed, but with
     * a null value.
     */
    var bridge: ECWebView.InnerJavascriptInterface? = null

    override fun onJsAlert(
        view: WebView?, url: String?, message: String?,
        result: JsResult?
    ): Boolean {
        if (!interceptDialogs && result != null) {
            result.confirm()
        }
        // The cast requires the WebView's context to be a ContextWrapper or null. The native
        // dialog is built only when that wrapper's base context is not the Application, so an
        // Application-based view gets no dialog here.
        val contextWrapper = view?.context as ContextWrapper?
        if (contextWrapper?.baseContext !is Application) {
            AlertDialog.Builder(view?.context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    onAlertDismissed(
                        dialog,
                        result
                    )
                }
                .create()
                .show()
            result?.cancel()
        }
        // When there is no delegate, returning true tells the WebView that the alert was handled,
        // so it shows no dialog of its own. Otherwise the delegate's answer is passed through.
        return delegate?.onJsAlert(view, url, message, result) ?: true
    }

    /**
     * Runs from the dialog's OK button. It always closes the dialog, but confirms the JavaScript
     * result only when interceptDialogs is true.
     */
    private fun onAlertDismissed(dialog: DialogInterface, result: JsResult?) {
        dialog.dismiss()
        if (interceptDialogs && result != null) {
            result.confirm()
        }
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // Here the elvis operator falls back to super in two cases: when there is no delegate, and
        // when the delegate itself returns null.
        return delegate?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return delegate?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    /**
     * From here on, most callbacks follow one pattern. The delegate, when set, fully replaces the
     * super call, and super is not consulted even if the delegate does nothing.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        if (delegate != null) {
            delegate!!.getVisitedHistory(callback)
        } else {
            super.getVisitedHistory(callback)
        }
    }

    override fun onCloseWindow(window: WebView?) {
        if (delegate != null) {
            delegate!!.onCloseWindow(window)
        } else {
            super.onCloseWindow(window)
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // The delegate's Boolean is returned as it is. Whether the message counts as handled is
        // therefore decided entirely by the delegate once one is set.
        return if (delegate != null) {
            delegate!!.onConsoleMessage(consoleMessage)
        } else {
            super.onConsoleMessage(consoleMessage)
        }
    }

    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        if (delegate != null) {
            delegate!!.onConsoleMessage(message, lineNumber, sourceID)
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID)
        }
    }

    override fun onCreateWindow(
        view: WebView?, isDialog: Boolean,
        isUserGesture: Boolean, resultMsg: Message?
    ): Boolean {
        // When a delegate is set, it alone decides whether a new window is created, and it is
        // responsible for sending resultMsg.
        return if (delegate != null) {
            delegate!!.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        } else {
            super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        currentQuota: Long,
        estimatedSize: Long,
        totalUsedQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        if (delegate != null) {
            delegate!!.onExceededDatabaseQuota(
                url,
                databaseIdentifier,
                currentQuota,
                estimatedSize,
                totalUsedQuota,
                quotaUpdater
            )
        } else {
            super.onExceededDatabaseQuota(
                url,
                databaseIdentifier,
                currentQuota,
                estimatedSize,
                totalUsedQuota,
                quotaUpdater
            )
        }
    }

    override fun onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate!!.onGeolocationPermissionsHidePrompt()
        } else {
            super.onGeolocationPermissionsHidePrompt()
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        if (delegate != null) {
            delegate!!.onGeolocationPermissionsShowPrompt(origin, callback)
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    override fun onHideCustomView() {
        if (delegate != null) {
            delegate!!.onHideCustomView()
        } else {
            super.onHideCustomView()
        }
    }

    override fun onJsBeforeUnload(
        view: WebView?, url: String?,
        message: String?, result: JsResult?
    ): Boolean {
        return if (delegate != null) {
            delegate!!.onJsBeforeUnload(view, url, message, result)
        } else {
            super.onJsBeforeUnload(view, url, message, result)
        }
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (delegate != null) {
            delegate!!.onJsConfirm(view, url, message, result)
        } else {
            super.onJsConfirm(view, url, message, result)
        }
    }

    override fun onJsPrompt(
        view: WebView?, url: String?, message: String?,
        defaultValue: String?, result: JsPromptResult?
    ): Boolean {
        // A prompt whose message contains the bridge marker is treated as a synchronous bridge
        // call. Whatever bridge.call returns becomes the value JavaScript receives from prompt().
        if (message?.contains("EpointJSBridge") == true) {
            var resValue: String? = null
            if (bridge != null) {
                resValue = bridge!!.call(message)
            }
            result?.confirm(resValue)
        }
        // The delegate still sees every prompt, bridge calls included, but its return value is
        // ignored.
        if (delegate != null) {
            delegate?.onJsPrompt(view, url, message, defaultValue, result)
        }
        // Always returning true tells the WebView that this client owns the prompt, so the WebView
        // never shows its default prompt dialog.
        return true
    }

    override fun onJsTimeout(): Boolean {
        // The Boolean from the delegate is never null, so super runs only when there is no
        // delegate.
        return delegate?.onJsTimeout() ?: super.onJsTimeout()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest?) {
        if (delegate != null) {
            delegate!!.onPermissionRequest(request)
        } else {
            super.onPermissionRequest(request)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        if (delegate != null) {
            delegate!!.onPermissionRequestCanceled(request)
        } else {
            super.onPermissionRequestCanceled(request)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (delegate != null) {
            delegate!!.onProgressChanged(view, newProgress)
        } else {
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        if (delegate != null) {
            delegate!!.onReceivedIcon(view, icon)
        } else {
            super.onReceivedIcon(view, icon)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (delegate != null) {
            delegate!!.onReceivedTitle(view, title)
        } else {
            super.onReceivedTitle(view, title)
        }
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        if (delegate != null) {
            // The safe call is redundant after the null check, but it behaves the same as the
            // other forwarding methods.
            delegate?.onReceivedTouchIconUrl(view, url, precomposed)
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed)
        }
    }

    override fun onRequestFocus(view: WebView?) {
        if (delegate != null) {
            delegate!!.onRequestFocus(view)
        } else {
            super.onRequestFocus(view)
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (delegate != null) {
            delegate!!.onShowCustomView(view, callback)
        } else {
            super.onShowCustomView(view, callback)
        }
    }

    override fun onShowCustomView(
        view: View?, requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        if (delegate != null) {
            delegate!!.onShowCustomView(view, requestedOrientation, callback)
        } else {
            super.onShowCustomView(view, requestedOrientation, callback)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A true result means the receiver takes over the file chooser and must invoke
        // filePathCallback. The delegate's answer, or super's, decides this.
        return if (delegate != null) {
            delegate!!.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        } else {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
}
