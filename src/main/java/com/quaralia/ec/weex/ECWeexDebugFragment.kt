/*
 * Hosts a Weex page in debug mode and reloads it whenever a debug trigger arrives. initView reads
 * the socket port and original page URL from the arguments and points the card view at that URL.
 * When the URL carries a _wx_devtool parameter, it enables the remote debug proxy and reloads the
 * engine. It then opens a websocket to the page's host and registers a local broadcast receiver
 * before the base initView runs. The socket's reload callback and the two broadcasts each recreate
 * the instance and reload the page the same way. onDestroy unregisters the receiver and closes the
 * socket.
 */
package com.quaralia.ec.weex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import unnamed.AppContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager as BroadcastManager
import unnamed.DebugSocketClient
import unnamed.LogFormatter
import unnamed.Logger
import unnamed.PageConfig
import unnamed.WeexFragment

/**
 * WEEX调试页面
 *
 */
class ECWeexDebugFragment : WeexFragment() {

    /**
     * 调试页面的socket客户端 用于接收js热更新
     */
    private var socketClient: DebugSocketClient? = null

    /**
     * 调试页面的广播接收者
     */
    private var debugReceiver: BroadcastReceiver? = null

    private var socketPort: String? = null

    companion object {
        /**
         * The arguments may carry "socketPort" and "originPageUrl"; both are optional.
         */
        fun newInstance(args: Bundle?): ECWeexDebugFragment {
            return ECWeexDebugFragment().apply {
                arguments = args
            }
        }
    }

    override fun createStateConfig(): PageConfig {
        return PageConfig(false, false)
    }

    override fun initView() {
        socketPort = arguments?.getString("socketPort")
        // Falls back to the base pageUrl when no origin URL is given; the parsed URI then supplies
        // the devtool proxy, the appid and the host.
        val originPageUrl = arguments?.getString("originPageUrl") ?: pageUrl
        val uri = Uri.parse(originPageUrl)
        val devtoolUrl = uri.getQueryParameter("_wx_devtool")
        binding.wxCardView.setAppId(uri.getQueryParameter("appid"))
        binding.wxCardView.pageUrl = originPageUrl
        // Only a non-empty _wx_devtool value switches on the remote debug proxy; these are global
        // WXEnvironment fields, and the engine reload applies them.
        if (!devtoolUrl.isNullOrEmpty()) {
            WXEnvironment.sRemoteDebugProxyUrl = devtoolUrl
            WXEnvironment.sDebugServerConnectable = true
            WXSDKEngine.reload(AppContext.get(), false)
        }
        val hostUrl = uri.host
        Logger.tag("EC_Weex").debug(LogFormatter.format("host: " + hostUrl + ", port: " + debugSocketPort))
        // 建立socket链接 接收js热更新
        socketClient = DebugSocketClient("ws://" + hostUrl + if (socketPort.isNullOrEmpty()) "" else ":$socketPort",
            object : DebugSocketClient.Listener {
                override fun reload() {
                    // The socket callback hops onto the fragment's lifecycleScope, which runs on
                    // the main thread and is cancelled with the lifecycle; the one-item flow just
                    // runs the reload once.
                    lifecycleScope.launch {
                        flow {
                            emit(0)
                        }.collect {
                            Logger.tag("EC_Weex").debug(LogFormatter.format("hot reload"))
                            // Recreating the instance discards the old page before reloading;
                            // entryRouterPath, when set, is passed as env.entry_router_path.
                            binding.wxCardView.recreateInstance()
                            binding.wxCardView.reloadPage(
                                url = pageUrl!!,
                                params = HashMap<String, Any>().apply {
                                    entryRouterPath?.let {
                                        put("env", HashMap<String, Any>().apply {
                                            put("entry_router_path", it)
                                        })
                                    }
                                }.toMap()
                            )
                        }
                    }
                }
            })
        registerDebugReceiver()
        super.initView()
    }

    val debugSocketPort: String?
        get() = socketPort

    /**
     * 注册动态监听器
     */
    fun registerDebugReceiver() {
        // The receiver and its listeners are built only once and reused on later calls.
        if (debugReceiver == null) {
            debugReceiver = DefaultBroadcastReceiver().apply {
                // The refresh broadcast performs the same recreate-and-reload as the socket's hot
                // reload.
                setRefreshListener {
                    Logger.tag("EC_Weex").warn(LogFormatter.format("refresh listener invoke"))
                    binding.wxCardView.recreateInstance()
                    binding.wxCardView.reloadPage(
                        url = pageUrl!!,
                        params = HashMap<String, Any>().apply {
                            entryRouterPath?.let {
                                put("env", HashMap<String, Any>().apply {
                                    put("entry_router_path", it)
                                })
                            }
                        }.toMap()
                    )
                }
                // The framework-reload broadcast runs that same reload as well.
                setReloadListener {
                    Logger.tag("EC_Weex").warn(LogFormatter.format("reload listener invoke"))
                    binding.wxCardView.recreateInstance()
                    binding.wxCardView.reloadPage(
                        url = pageUrl!!,
                        params = HashMap<String, Any>().apply {
                            entryRouterPath?.let {
                                put("env", HashMap<String, Any>().apply {
                                    put("entry_router_path", it)
                                })
                            }
                        }.toMap()
                    )
                }
            }
        }
        Logger.tag("EC_Weex").info(LogFormatter.format("register broadcast receiver"))
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach it.
        BroadcastManager.getInstance(AppContext.get()).registerReceiver(debugReceiver!!, IntentFilter().apply {
            addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH)
            addAction("js_framework_reload")
        })
    }

    override fun onDestroy() {
        // Unregistering first detaches the listeners that use the binding, before the socket
        // closes and the base class tears down.
        unregisterDebugReceiver()
        socketClient?.close()
        socketClient = null
        super.onDestroy()
    }

    /**
     * 取消广播接收
     */
    @Synchronized
    fun unregisterDebugReceiver() {
        // Synchronized and null-guarded, so repeated calls unregister only once.
        Logger.tag("EC_Weex").debug(LogFormatter.format("unregister broadcast receiver"))
        if (debugReceiver != null) {
            BroadcastManager.getInstance(AppContext.get()).unregisterReceiver(debugReceiver!!)
            (debugReceiver as? DefaultBroadcastReceiver)?.apply {
                // With the listeners cleared, any later delivery to this receiver does nothing.
                setRefreshListener(null)
                setReloadListener(null)
            }
            debugReceiver = null
        }
    }

    /**
     * 默认的广播接收器
     */
    open class DefaultBroadcastReceiver : BroadcastReceiver() {

        /**
         * Null until set and again after unregistering; onReceive skips a null listener.
         */
        private var refreshListener: (() -> Unit)? = null

        private var reloadListener: (() -> Unit)? = null

        fun setRefreshListener(listener: (() -> Unit)?) {
            refreshListener = listener
        }

        fun setReloadListener(listener: (() -> Unit)?) {
            reloadListener = listener
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.tag("EC_Weex").info(LogFormatter.format("onreceive"))
            // Dispatches by action, sending the debug refresh action to refreshListener and
            // "js_framework_reload" to reloadListener; any other action, or a null intent, is only
            // logged.
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH == intent?.action) {
                Logger.tag("EC_Weex").info(LogFormatter.format("broadcast refresh"))
                refreshListener?.invoke()
            } else if ("js_framework_reload" == intent?.action) {
                Logger.tag("EC_Weex").info(LogFormatter.format("broadcast reload"))
                reloadListener?.invoke()
            }
        }
    }

}
