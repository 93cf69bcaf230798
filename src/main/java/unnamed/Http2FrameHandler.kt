/*
 * Callback interface for incoming HTTP/2 stream frames, with one shared default instance kept in
 * the companion.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

/** Receives HTTP/2 stream frames.  */
interface Http2FrameHandler {
    /**
     * Declared so that Java callers must handle IOException when data is read from source.
     */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    fun onHeaders(streamId: Int, headerBlock: List<Header>, inFinished: Boolean): Boolean

    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        // JvmField exposes defaultHandler to Java as a plain static field.
        @JvmField
        val defaultHandler: Http2FrameHandler = DefaultFrameHandler()
    }
}
