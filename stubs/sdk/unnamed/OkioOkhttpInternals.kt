// Stand-ins for Okio and OkHttp internals that the library copies in unnamed/ name: Okio's
// HEX_DIGIT_CHARS (package-private in the served Okio 1.x), OkHttp 4's system Dns
// (SystemDnsResolver), its PushObserver that refuses every push (DefaultFrameHandler) and its
// TaskQueue. Only what those copies call is declared.
package unnamed

import java.net.InetAddress
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

internal val HEX_DIGIT_CHARS = "0123456789abcdef".toCharArray()

/** Looks host names up through the platform's resolver. */
class SystemDnsResolver : DnsResolver {
    // A NullPointerException from the platform lookup propagates here; OkHttp's system Dns
    // rethrows it as UnknownHostException.
    override fun lookup(hostname: String): List<InetAddress> = InetAddress.getAllByName(hostname).toList()
}

/** Takes no pushed streams: requests and headers are refused, data is skipped. */
class DefaultFrameHandler : Http2FrameHandler {
    override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean = true
    override fun onHeaders(streamId: Int, headerBlock: List<Header>, inFinished: Boolean): Boolean = true
    override fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean {
        source.skip(length.toLong())
        return true
    }
    override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}
}

/** A queue of tasks; tasks only keep a reference to theirs. */
class TaskQueue
