package com.quaralia.appboot.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.appboot.bean.AppBootJsMethodBean
import com.quaralia.appboot.utils.AppBootDelegate
import com.quaralia.appboot.widget.LoadingDialog
import com.quaralia.core.R
import com.google.gson.Gson
import unnamed.AppBootWebBinding
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AppBootWebActivity : AppCompatActivity() {
    lateinit var binding: AppBootWebBinding
    var dialog: LoadingDialog? = null

    /**
     * Holds both main-thread hops and repair requests so they are cancelled when the activity is
     * destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        /**
         * 挂载在WebView上的对象名称
         * */
        const val JS_BRIDGE_TAG = "AppBootJSBridge"
        // Command names compared against the text before "://" in each bridge message.
        const val METHOD_REPAIR = "runRepairApp"
        const val METHOD_RESET = "runResetApp"
        const val METHOD_EXIT = "runExitApp"
        const val METHOD_CONTINUE = "runContinueApp"
        const val METHOD_OPENURL = "runOpenUrl"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AppBootWebBinding.inflate(LayoutInflater.from(this@AppBootWebActivity))
        setContentView(binding.root)

        val url = intent.getStringExtra("linkUrl")
        // Without a URL there is nothing to show, so the screen finishes at once with RESULT_OK
        // and a message as the result.
        if (url.isNullOrEmpty()) {
            AppBootDelegate.launchContinue(this, "empty link url: $url")
            return
        }

        dialog = LoadingDialog.Builder(this)
            .setMessage(getString(R.string.appboot_loading))
            .setCancelable(false)
            .setCancelOutside(false).create()

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.allowFileAccessFromFileURLs = false
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.allowUniversalAccessFromFileURLs = false
        binding.webView.settings.setGeolocationEnabled(false)

        binding.webView.addJavascriptInterface(InnerJavascriptInterface(this@AppBootWebActivity), JS_BRIDGE_TAG)
        binding.webView.loadUrl(url)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Not calling super keeps Back from finishing the screen, so it is left only through a bridge
     * command.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this page.
    }

    inner class InnerJavascriptInterface(private val activity: AppBootWebActivity) {
        private val keyRegex = Regex("\\w*://")
        private val valueRegex = Regex("://(.*)")
        /**
         * Returns null when the command or the JSON part is missing or Gson cannot parse it, so
         * postMessage ignores the message.
         */
        private fun decodeMessages(jsMethod: String): Pair<String, AppBootJsMethodBean>? {
            // 目前java和js交互使用如下协议：自定义协议://JSON对象
            // 例如：runRepairApp://{"port":"runRepairApp://","data":{"a":"","b":"","c":"","d":""}}
            // 支持的指令请参照METHOD_XXX定义
            // 这里截取指定的"协议://"标识前缀内容，获得对应指令和OBJ对象
            val key = keyRegex.find(jsMethod)?.value?.substring(0, keyRegex.find(jsMethod)?.value?.length?.minus(3) ?: 0)
            // Everything after the first "://" up to a line break; the JSON may itself contain
            // "://", as the port field in the example does.
            val value = valueRegex.find(jsMethod)?.value?.substring(3)
            if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
                return null
            }

            return try {
                val bean = Gson().fromJson(value, AppBootJsMethodBean::class.java)
                Pair(key, bean)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * JavascriptInterface methods run on a WebView background thread, so activity and UI work
         * is posted to the main thread through Rx.
         */
        private fun runOnMainThread(func: () -> Unit) {
            compositeDisposable.add(
                Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        func.invoke()
                    }
            )
        }

        private fun toast() {
            Toast.makeText(application, R.string.appboot_load_fail, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        @Keep
        fun postMessage(jsMethod: String) {
            runOnMainThread {
                // Unparseable messages and unknown commands are dropped without feedback.
                val pair = decodeMessages(jsMethod) ?: return@runOnMainThread
                when (pair.first) {
                    METHOD_RESET -> {
                        AppBootDelegate.resetApp()
                    }
                    // Fetches update info with the dialog shown, then opens the download link in
                    // another app; a failed fetch or no link shows the failure toast.
                    METHOD_REPAIR -> {
                        compositeDisposable.add(
                            AppBootDelegate.checkDownloadJson()
                                .doOnSubscribe {
                                    dialog?.show()
                                }
                                .doFinally {
                                    dialog?.dismiss()
                                }
                                .subscribe({ bean ->
                                    if (!AppBootDelegate.tryDownloadFromThirdPartyBrowser(activity, bean)) {
                                        toast()
                                    }
                                }, {
                                    toast()
                                })
                        )
                    }
                    METHOD_CONTINUE -> {
                        AppBootDelegate.launchContinue(activity, "continue")
                    }
                    METHOD_EXIT -> {
                        AppBootDelegate.exitApp(activity)
                    }
                    // Loads the JSON's "url" string in this same WebView; a missing data object or
                    // url key does nothing.
                    METHOD_OPENURL -> {
                        pair.second.data?.let { data ->
                            if (data.has("url")) {
                                activity.binding.webView.loadUrl(data.get("url").asString)
                            }
                        }
                    }
                }
            }
        }
    }
}
