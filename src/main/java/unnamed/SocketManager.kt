package unnamed

import android.annotation.SuppressLint
import android.net.Uri
import com.quaralia.base.mvvm.event.SingleLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URISyntaxException
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import io.socket.client.IO

object SocketManager {

    private var currentUrl: String? = null
    val connectionState = SingleLiveData<Boolean>()

    fun connectFromUrl(url: String?) {
        Timber.tag("EC_Socket").d("try connect to $url")
        if (url.isNullOrEmpty() || !url.startsWith("ecli://")) {
            Timber.tag("EC_Socket").d("illegal url for socket connecting".format())
            return
        }

        val uri = Uri.parse(url)
        val ip = uri.host
        val port = uri.port
        SocketCommandHandler.ideId = uri.getQueryParameter("ideid") ?: ""
        Timber.tag("EC_Socket")
            .d("host: $ip , port: $port , ideid: ${SocketCommandHandler.ideId}".format())
        if (!ip.isNullOrEmpty() && SocketCommandHandler.ideId.isNotEmpty()) {
            try {
                connect(ip, port)
                connectionState.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                connectionState.value = false
            }
        }
    }

    @Throws(URISyntaxException::class)
    private fun connect(ip: String, port: Int) {
        currentUrl = if (port == 0) {
            "https://$ip"
        } else {
            "https://$ip:$port"
        }

        Timber.tag("EC_Socket").i("connecting to url: $currentUrl".format())
        disconnect()
        SocketHolder.socket = IO.socket(currentUrl)
        SocketHolder.socket?.connect()
        SocketHolder.socket?.open()
        SocketHolder.socket?.on("connect", ::onConnect)
        SocketHolder.socket?.on("disconnect", ::onDisconnect)
        SocketHolder.socket?.on("ide_2_app", ::onAppCommand)
        SocketHolder.socket?.on("ide_2_app_file", ::writeFileBytes)
        SocketHolder.socket?.on("error", ::onError)
    }

    private fun onConnect(vararg args: Any?) {
        Timber.tag("EC_Socket").i("connected on url: $currentUrl".format())
        SocketHolder.socket?.emit("r", SocketCommandHandler.getDeviceInfo())
    }

    private fun onDisconnect(vararg args: Any?) {
        Timber.tag("EC_Socket").i("disconnected from url: $currentUrl".format())
        for (arg in args) {
            Timber.tag("EC_Socket").v(JsonConverter.format(arg))
        }
    }

    fun writeFileBytes(vararg args: Any?) {
        val logPath = SocketCommandHandler.getLogPath()
        if (!logPath.isNullOrEmpty()) {
            val file = File(SocketCommandHandler.getLogPath())
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            var fileStream: FileOutputStream? = null
            var bufferedStream: BufferedOutputStream? = null
            try {
                fileStream = FileOutputStream(file)
                bufferedStream = BufferedOutputStream(fileStream)
                bufferedStream.write(args[0] as ByteArray)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                bufferedStream?.close()
                fileStream?.close()
            }
        }
    }

    private fun onError(vararg args: Any?) {
        Timber.tag("EC_Socket").e("on receive error".format())
        for (arg in args) {
            Timber.tag("EC_Socket").v(JsonConverter.format(arg))
        }
        GlobalScope.launch {
            flow<Int> {
                disconnect()
            }.flowOn(Dispatchers.IO)
                .collect { }
        }
    }

    fun disconnect() {
        SocketHolder.socket?.off()
        SocketHolder.socket?.close()
        // postValue: an error disconnects from a worker thread
        connectionState.postValue(false)
        SocketCommandHandler.setConnected(false)
    }

    private fun onAppCommand(vararg args: Any?) {
        for (cmd in args) {
            if (cmd is JSONObject) {
                dispatchCommand(cmd)
            } else {
                Timber.tag("EC_Socket").e("unknown socket command: $cmd".format())
            }
        }
    }

    private fun dispatchCommand(cmd: JSONObject) {
        val argvs = cmd["argvs"]
        Timber.tag("EC_Socket").d(JsonConverter.format(cmd))
        if (argvs is JSONArray) {
            if (argvs.length() >= 3) {
                GlobalScope.launch {
                    flow<Int> {
                        Timber.tag("EC_Socket").d("on command: ${argvs[2]}".format())
                        SocketCommandHandler.requestId = cmd.getString("id")
                        when (argvs[2]) {
                            "ls" -> SocketCommandHandler.listDirectory()
                            "pwd" -> SocketCommandHandler.sendRoot()
                            "cd" -> SocketCommandHandler.changeDirectory(argvs)
                            "scp" -> SocketCommandHandler.handleScp(currentUrl!!, argvs)
                            "dlog" -> SocketCommandHandler.toggleLogging(argvs)
                            "openmp" -> SocketCommandHandler.openWebPage(argvs)
                            else -> Timber.tag("EC_Socket")
                                .e("unknown command: ${argvs[2]}".format())
                        }
                    }.flowOn(Dispatchers.IO)
                        .collect { }
                }
            } else {
                Timber.tag("EC_Socket").e("invalid command >> $argvs".format())
            }
        }
    }

    @SuppressLint("CustomX509TrustManager")
    fun initSsl() {
        try {
            val (sslContext, trustManagerFactory) = SslContextProvider.getSslContexts()
            if (sslContext != null && trustManagerFactory != null) {
                val builder = OkHttpClient.Builder()
                builder.hostnameVerifier { _, _ -> true }
                builder.sslSocketFactory(
                    sslContext.socketFactory,
                    trustManagerFactory.trustManagers[0] as X509TrustManager
                )
                val options = builder.build()
                IO.setDefaultOkHttpCallFactory(options)
                IO.setDefaultOkHttpWebSocketFactory(options)
            } else {
                Timber.tag("EC_Socket").e("ssl init failed".format())
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
