/*
 * Keeps a stack of prepared ECWebView instances so a page can take an existing view instead of
 * building one. schedulePrewarm adds an idle handler that creates one view ahead of time.
 * obtainWebView pops a view, or creates one, and points it at the caller's Context. recycleWebView
 * detaches a view and points it back at the application context. Each view wraps a
 * MutableContextWrapper, which is what lets its context be swapped. On API 28 and above, each
 * creation first sets a per-process data directory suffix and checks that directory's lock file.
 */
package unnamed

import android.annotation.TargetApi
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.quaralia.ec.core.bridge.ECWebView
import java.io.File
import java.io.RandomAccessFile
import java.util.Stack

object WebViewPool {

    @JvmField
    val pool = Stack<ECWebView>()

    /**
     * Used as a MessageQueue idle handler: it pushes one view when the pool is empty, and
     * returning false removes the handler after its first run.
     */
    fun prewarmIdle(): Boolean {
        if (pool.size < 1) {
            pool.push(createWebView())
        }
        return false // 只执行一次
    }

    @Synchronized
    fun createWebView(): ECWebView {
        // This runs before every view is built, because the data directory suffix must be set
        // before the process first uses WebView.
        handleMultiProcess()
        return ECWebView(MutableContextWrapper(AppContext.getContext()))
    }

    fun obtainWebView(context: Context): ECWebView {
        val webView = if (pool.isEmpty()) {
            createWebView()
        } else {
            pool.pop()
        }
        webView?.clearHistory()
        (webView.context as MutableContextWrapper).setBaseContext(context)
        return webView
    }

    fun handleMultiProcess() {
        if (Build.VERSION.SDK_INT < 28) return
        runCatching {
            // The main process gets an empty suffix and any other process gets "_" plus its name,
            // e.g. "mini" gives "_mini". runCatching swallows every failure, including one from
            // setting the suffix after WebView is already in use.
            val processNameSuffix = if (MiniAppNavigator.instance.isMainProcess()) "" else "_" + MiniAppNavigator.instance.getProcessName()
            WebView.setDataDirectorySuffix(processNameSuffix)
            handleDataDirLock(processNameSuffix)
        }
    }

    // Frees or recreates the WebView data directory lock file left by another process.
    @TargetApi(28)
    fun handleDataDirLock(processNameSuffix: String) {
        val context = AppContext.getContext()
        // E.g. suffix "_mini" gives dataDir/app_webview_mini/webview_data.lock.
        val directory = context.dataDir.absolutePath + "/app_webview" + processNameSuffix + "/webview_data.lock"
        val file = File(directory)
        if (file.exists()) {
            val emitter = EmitterFactory.withTag(EcLogTag.logTag())
            val tag = "file exists"
            emitter.log(JsonConverter.convert(tag))
            runCatching {
                val mRandomAccessFile = RandomAccessFile(file, "rw")
                val fileInputChannel = mRandomAccessFile.channel
                // tryLock returns a lock only when no other process holds the file; that lock is
                // released at once. A null result means another process holds the lock, so the
                // file is deleted and recreated.
                val fileLock = fileInputChannel.tryLock()
                if (fileLock != null) {
                    val emitter = EmitterFactory.withTag(EcLogTag.logTag())
                    val tag = "lock not null"
                    emitter.log(JsonConverter.convert(tag))
                    fileLock.close()
                } else {
                    val emitter = EmitterFactory.withTag(EcLogTag.logTag())
                    val tag = "lock null"
                    emitter.log(JsonConverter.convert(tag))
                    // file.delete() is evaluated first, so the file is recreated only when that
                    // delete succeeded.
                    createLockFile(file,file.delete())
                }
            }.onFailure {
                // On any failure, the file is deleted if it is present and recreated only when the
                // delete worked.
                createLockFile(file, file.exists() && file.delete())
            }
        }
    }

    fun createLockFile(file: File, result: Boolean) {
        runCatching {
            // An empty file is created only after a successful delete and only if nothing has
            // recreated the file since; errors are ignored.
            if (result && !file.exists()) {
                file.createNewFile()
            }
        }
    }

    /**
     * The context is rebased to the application context so the view stops referring to the
     * caller's Context; a null view is ignored.
     */
    fun recycleWebView(
        webView: ECWebView?,
    ) {
        val mw = webView?.context?.let { it as MutableContextWrapper }
        mw?.setBaseContext(AppContext.getContext())
        webView?.stopLoading()
        val parent = webView?.parent
        (parent as ViewGroup?)?.removeView(webView)
        webView?.clearHistory()
        webView?.setWebChromeClient(null)
    }

    fun schedulePrewarm() {
        // Must be called on a thread that has a Looper; prewarmIdle runs once the queue goes idle.
        Looper.myQueue().addIdleHandler(::prewarmIdle)
    }
}
