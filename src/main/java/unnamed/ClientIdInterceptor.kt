/*
 * When AppletLauncher.clientId is non-empty, replaces any clientid header on the outgoing request
 * with that value. Otherwise the request passes through unchanged.
 */
package unnamed
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.Request

class ClientIdInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val builder: Request.Builder = request.newBuilder()

        if (!AppletLauncher.clientId.isNullOrEmpty()) {
            // Removing first leaves a single clientid header, because addHeader appends rather
            // than replaces.
            builder.removeHeader("clientid")
            builder.addHeader("clientid", AppletLauncher.clientId!!)
            request = builder.build()
        }
        return chain.proceed(request)
    }
}
