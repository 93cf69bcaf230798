/*
 * Logs each OkHttp call through EmitterFactory tags. Before chain.proceed it logs the request's
 * method, URL, headers as a JSON object, and URL-decoded body. After chain.proceed it logs the
 * status, elapsed time and response body, then returns the response unchanged. Each logging block
 * holds the class-wide lock, so the lines of one block are not interleaved with those of
 * concurrent calls.
 */
package unnamed

import com.google.gson.JsonObject
import java.io.IOException
import java.net.URLDecoder
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.Headers
import okio.Buffer

class LoggingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.currentTimeMillis()
        synchronized(LoggingInterceptor::class.java) {
            EmitterFactory.tag("EC_HttpRequest").debug(Constants.JsonConverter.format(request.method() + " ===> " + request.url()))
            val headers: Headers = request.headers()
            val headerJson = JsonObject()
            for (key in headers.names()) {
                // header(key) yields a single value per name, so only one value of a repeated
                // header is logged.
                headerJson.addProperty(key, request.header(key))
            }
            EmitterFactory.tag("EC_HttpRequest").info(Constants.JsonConverter.format(headerJson))
            if (request.body() != null) {
                // A failure while writing the body is logged rather than thrown, and the request
                // still proceeds.
                var throwable: IOException? = null
                val sb = Buffer()
                try {
                    request.body()!!.writeTo(sb)
                } catch (e: IOException) {
                    throwable = e
                }
                if (throwable != null) {
                    EmitterFactory.tag("EC_HttpRequest").error(Constants.JsonConverter.format(throwable))
                } else {
                    val raw = sb.readUtf8()
                    val body: String =
                        try {
                            // For example, "a%20b+c" becomes "a b c"; malformed escapes such as
                            // "%zz" make decode throw, and the raw text is logged instead.
                            URLDecoder.decode(raw, "utf-8")
                        } catch (p: Exception) {
                            raw
                        }
                    EmitterFactory.tag("EC_HttpRequest").debugBody(Constants.JsonConverter.formatBody(body))
                }
            }
        }
        val response = chain.proceed(request)
        val t2 = System.currentTimeMillis()
        // Copies at most 1,048,576 bytes and leaves the real body unread for the caller, so longer
        // bodies are logged truncated; t2 is taken before this copy.
        val responseBody = response.peekBody((1024 * 1024).toLong())
        synchronized(LoggingInterceptor::class.java) {
            EmitterFactory.tag("EC_HttpResponse").debug(Constants.JsonConverter.format(
                "${response.request()
                    .method()}\t${response.code()} <=== ${response.request()
                    .url()}" + "\r\ntime: ${(t2 - t1)}ms"
            ))
            EmitterFactory.tag("EC_HttpResponse").debugBody(Constants.JsonConverter.formatBody(responseBody.string()))
        }
        return response
    }

}
