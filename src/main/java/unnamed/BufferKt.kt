/*
 * Extension shortcuts that wrap an okio Source or Sink in its buffered form.
 */
package unnamed

import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Sink
import okio.Source

fun Source.buffer(): BufferedSource = Okio.buffer(this)

fun Sink.buffer(): BufferedSink = Okio.buffer(this)
