/*
 * Presents an OkHttp-style cache surface (lookup, store, remove, evict all, update from a
 * CacheStrategy) together with Closeable and Flushable, but every method, flush and close
 * included, throws NullPointerException as soon as it is called.
 */
package unnamed

import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import java.io.Closeable
import java.io.Flushable
import java.io.IOException

class HttpCache() : Closeable, Flushable {
    fun get(request: Request): Response? {
        throw NullPointerException()
    }

    fun put(response: Response): CacheRequest? {
        throw NullPointerException()
    }

    @Throws(IOException::class)
    fun remove(request: Request?) {
        throw NullPointerException()
    }

    fun evictAll() {
        throw NullPointerException()
    }

    @Throws(IOException::class)
    override fun flush() {
        throw NullPointerException()
    }

    /**
     * A use block over this cache therefore throws NullPointerException even when its body
     * succeeds.
     */
    @Throws(IOException::class)
    override fun close() {
        throw NullPointerException()
    }

    fun update(strategy: CacheStrategy) {
        throw NullPointerException()
    }
}
