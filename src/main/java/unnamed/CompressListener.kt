/*
 * Callbacks for one compression job; the result file and the error may be null.
 */
package unnamed

import java.io.File

/** Progress of an [ImageCompressor.with] job: started, the compressed file, or the failure. */
interface CompressListener {
    fun onStart()
    fun onSuccess(compressedFile: File?)
    fun onError(e: Throwable?)
}
