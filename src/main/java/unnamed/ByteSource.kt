package unnamed

import java.io.Closeable
import java.io.IOException

/**
 * As a Closeable, it can be used with use {} so close() always runs.
 */
interface ByteSource : Closeable {
    @Throws(IOException::class)
    fun read(sink: yw4, byteCount: Long): Long
    fun timeout(): xx4
    @Throws(IOException::class)
    override fun close()
}
