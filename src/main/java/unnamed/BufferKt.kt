package unnamed

/**
 * Extension forms, so a source or sink can be wrapped inside a call chain.
 */
fun ByteSource.buffer(): BufferedSource = sourceBuffer(this)

fun Sink.buffer(): BufferedSink = sinkBuffer(this)
