package unnamed

/** Settings a download started with. */
object DownloadConfig {
    /** Whether the file is resumed from where an earlier attempt stopped, and the read buffer in KB. */
    class Option(val resumed: Boolean, val bufferSizeKb: Int)
}
