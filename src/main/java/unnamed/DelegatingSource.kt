/*
 * Forwards reading, closing and timeout to a wrapped ByteSource, so subclasses override only the
 * calls they change; toString shows the subclass name and the delegate.
 */
package unnamed

import okio.Buffer
import java.io.IOException

abstract class DelegatingSource(@get:JvmName("delegate") val delegate: ByteSource) : ByteSource {

    fun _deprecated_delegate(): ByteSource = delegate

    @Throws(IOException::class)
    override fun close() = delegate.close()

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long) = delegate.read(sink, byteCount)

    override fun timeout() = delegate.timeout()

    override fun toString() = "${javaClass.simpleName}($delegate)"

}
