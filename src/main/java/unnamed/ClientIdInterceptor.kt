package unnamed

class ClientIdInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val builder: Request.Builder = request.newBuilder()

        // Only a non-empty clientId rebuilds the request; otherwise the original request proceeds
        // unchanged.
        if (!AppletLauncher.clientId.isNullOrEmpty()) {
            builder.h("clientid")
            builder.a("clientid", AppletLauncher.clientId!!)
            request = builder.build()
        }
        return chain.proceed(request)
    }
}
