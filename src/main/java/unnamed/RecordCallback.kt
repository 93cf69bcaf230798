/*
 * RecordDialog calls finish only when stopping yields a usable recording.
 */
package unnamed

/** Result of a voice recording: its file and length in seconds. */
interface RecordCallback {
    fun finish(path: String?, recordTime: Int)
}
