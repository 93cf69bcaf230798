/*
 * An OkHttp interceptor that times each call from just before proceed until the response returns
 * or an IOException is thrown.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Logs every service call with its status and duration ("EC_HttpTrack"); failed calls are logged
 * as warnings and rethrown.
 */
class NetworkTrackInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        // The nanosecond difference divided by a million gives whole milliseconds, e.g. 2,500,000
        // ns logs as 2 ms.
        fun elapsed() = (System.nanoTime() - start) / 1_000_000
        try {
            val response = chain.proceed(request)
            Logger.tag(TAG).debug("${request.method()} ${request.url()} -> ${response.code()} in ${elapsed()} ms")
            return response
        } catch (e: IOException) {
            Logger.tag(TAG).warn("${request.method()} ${request.url()} failed after ${elapsed()} ms: $e")
            throw e
        }
    }

    private companion object {
        const val TAG = "EC_HttpTrack"
    }
}
