package unnamed

/** One byte range of a download: from [start], [length] bytes, [current] of them received. */
class DownloadBlock(val start: Long, val length: Long, val current: Long)
