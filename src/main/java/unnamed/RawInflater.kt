/*
 * Inflates raw deflate data in place. The caller's buffer is drained into an internal buffer, a
 * trailer is appended, and the inflated bytes are written back into the same buffer.
 */
package unnamed

import okio.Buffer
import okio.InflaterSource
import java.io.Closeable
import java.util.zip.Inflater

internal class RawInflater(private val nowrap: Boolean) : Closeable {
    private val inputBuffer = Buffer()
    private val inflater = Inflater(true)
    private val inflaterSource = InflaterSource(inputBuffer, inflater)

    /**
     * Requires all input from the previous call to have been consumed. When nowrap is false, the
     * inflater keeps its state from earlier calls.
     */
    fun inflate(buffer: Buffer) {
        require(inputBuffer.size() == 0L)
        if (nowrap) {
            inflater.reset()
        }
        inputBuffer.writeAll(buffer)
        // trailer appended before inflating
        inputBuffer.writeInt(65535)
        // getBytesRead counts across all calls, so the target adds the pending input, trailer
        // included, to what was already consumed.
        val totalBytesIn = inflater.getBytesRead() + inputBuffer.size()
        do {
            inflaterSource.read(buffer, Long.MAX_VALUE)
        } while (inflater.getBytesRead() < totalBytesIn)
    }

    override fun close() {
        inflaterSource.close()
    }
}
