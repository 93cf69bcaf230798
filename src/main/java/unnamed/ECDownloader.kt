/*
 * Downloads a URL into a directory through a one-off Retrofit client built from optionally
 * registered network and common-info services, reporting byte progress through a callback. The
 * client gets the provider's extra interceptors, plus an optional trust manager and hostname
 * verifier. The file name comes from the caller or, failing that, from the Content-disposition
 * header, and the body is streamed to disk in 1 KB chunks. The written path is returned. The call
 * throws when the url, body or file name is missing, or when the bytes read differ from the
 * reported length.
 */
package unnamed

import com.quaralia.ec.R
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.InputStream
import java.io.OutputStream
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import retrofit2.converter.gson.GsonConverterFactory

object ECDownloader {

    /**
     * Captures everything after file= or fileName= up to the end of the header. The caller cuts at
     * the first '=' and trims quotes, so attachment; filename="a.pdf" yields a.pdf.
     */
    private val FILE_NAME_PATTERN = "file[Nn]ame=(.*)".toRegex()

    /** Returns the path of the written file, "<dirPath>/<file name>". */
    suspend fun downloadToCustomPath(
        url: String?,
        dirPath: String?,
        fileName: String?,
        onProgress: ((ProgressInfo) -> Unit)?
    ): String {
        // Covers both null and empty, so url is non-null from here on.
        if (url.isNullOrEmpty()) {
            throw Exception("empty url")
        }
        val networkProvider = ServiceLocator
            .getService(IECInternalNetworkServiceProvider::class.java)
        val commonInfoProvider = ServiceLocator
            .getService(IECInternalCommonInfoProvider::class.java)
        val builder = Retrofit.Builder().apply {
            val okhttpBuilder = OkHttpClient().newBuilder()
            // If no common-info service is registered, the security pair defaults to 0 with an
            // empty array. Each returned interceptor is added in order.
            networkProvider?.provideExtraInterceptors(
                commonInfoProvider?.getSecurityParam() ?: Pair(0, arrayOf<String>()), true
            )?.forEach { interceptor ->
                okhttpBuilder.addInterceptor(interceptor)
            }
            // provideTrustManager is called once to test and again to install. An SSL setup
            // failure is only printed, and OkHttp's default socket factory stays in place.
            if (networkProvider?.provideTrustManager() != null) {
                try {
                    val sc = SSLContext.getInstance("SSL")
                    sc.init(null, arrayOf<X509TrustManager?>(networkProvider.provideTrustManager()), SecureRandom())
                    okhttpBuilder.sslSocketFactory(sc.socketFactory)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The hostname verifier comes from ApiClientProvider, not from the ServiceLocator
            // network service used above.
            ApiClientProvider.getNetworkProvider()?.provideHostnameVerifier()?.let {
                okhttpBuilder.hostnameVerifier(it)
            }
            client(okhttpBuilder.build())
            // Retrofit's build fails without a base URL, while the full url is the one handed to
            // fetchRawPage below.
            baseUrl("http://download.example")
            addConverterFactory(GsonConverterFactory.create())
        }
        val responseBody = builder.build()
            .create(AppletApi::class.java)
            .fetchRawPage(url)
        // A null body throws a Throwable, not an Exception, so callers catching only Exception
        // will not catch it.
        val body = responseBody.body()
            ?: throw Throwable("empty response body")
        val newFileName = responseBody.headers()["Content-disposition"].let {
            if (fileName.isNullOrEmpty()) {
                // Example: with the header value `attachment; filename="a.pdf"`, the match becomes
                // `"a.pdf"` after '=', and the two quote checks reduce it to a.pdf. A missing
                // header gives null.
                var value = FILE_NAME_PATTERN.find(it.orEmpty())?.value?.substringAfter("=")
                // strip surrounding quotes
                if (value?.endsWith("\"") == true) {
                    value = value.substringBeforeLast("\"")
                }
                if (value?.startsWith("\"") == true) {
                    value = value.substringAfter("\"")
                }
                // keep only the last path segment of the suggested name
                value = value?.substringAfterLast('/')?.substringAfterLast('\\')
                // Cutting to the last / or \ segment and rejecting . and .. keep a header-supplied
                // name from naming a parent or nested path. A caller-given fileName is used
                // unchanged.
                if (value == "." || value == "..") {
                    value = null
                }
                value
            } else {
                fileName
            }
        }
        // Covers a caller-given empty name, a missing header and a header name that was emptied or
        // rejected above.
        if (newFileName.isNullOrEmpty()) {
            throw Exception("empty file name")
        }
        val info = ProgressInfo().apply {
            // A null dirPath makes File use the name alone, relative to the process working
            // directory. The same path becomes the return value.
            name = java.io.File(dirPath, newFileName).path
        }
        var input: InputStream? = null
        var os: OutputStream? = null
        return try {
            input = body.byteStream()
            val file = java.io.File(dirPath)
            if (!file.exists())
                file.mkdirs()
            // An existing file with the same name is deleted before the new stream is opened, so
            // the download replaces it.
            val old = java.io.File(dirPath, newFileName)
            if (old.exists())
                old.delete()
            os = AppContextProvider.context.contentResolver.openOutputStream(
                android.net.Uri.fromFile(java.io.File(dirPath, newFileName))
            )
            info.total = body.contentLength()
            val buffer = ByteArray(1024)
            var read: Int
            var totalRead = 0L
            // Each chunk of up to 1024 bytes updates completed and calls onProgress with the same
            // ProgressInfo instance. A listener that keeps the object sees later values.
            while (input.read(buffer).also { read = it } != -1) {
                os?.write(buffer, 0, read)
                totalRead += read.toLong()
                info.completed = totalRead
                onProgress?.invoke(info)
            }
            os?.flush()
            info.name
        } finally {
            input?.close()
            os?.close()
            // Runs after both success and failure. A mismatch replaces the returned path, or any
            // exception already in flight, with the unfinished-download error. Example: total 5000
            // with a stream ending at 4096 leaves completed at 4096, so it throws.
            if (info.total != info.completed) {
                throw Exception(AppContextProvider.context.getString(R.string.ec_error_download_unfinished))
            }
        }
    }

}
