/*
 * A request interceptor contract built on OkHttp's Request and Response. intercept gets a Chain,
 * may change the request, and hands it on through proceed to obtain the Response it returns.
 */
package unnamed

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Declared as a fun interface, so a lambda can implement intercept.
 */
public fun interface Interceptor {
    @Throws(IOException::class)
    public fun intercept(chain: Chain): Response

    public interface Chain {
        public fun request(): Request

        @Throws(IOException::class) public fun proceed(request: Request): Response

        public fun connection(): Connection?

        public fun call(): Call

        /**
         * The timeout setters return a Chain, and the caller should use that returned chain.
         */
        public fun withConnectTimeout(timeout: Int, unit: TimeUnit): Chain

        public fun withReadTimeout(timeout: Int, unit: TimeUnit): Chain

        public fun withWriteTimeout(timeout: Int, unit: TimeUnit): Chain
    }

    /**
     * The empty companion lets extension functions be declared on Interceptor.Companion.
     */
    public companion object
}
