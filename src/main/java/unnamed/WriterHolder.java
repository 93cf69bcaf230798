/*
 * Holds a public okio BufferedSink and forwards close and flush to it; the sink must be assigned
 * before either call.
 */
package unnamed;

import okio.BufferedSink;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public class WriterHolder implements Closeable, Flushable {

    public BufferedSink writer;

    @Override
    public void close() throws IOException {
        this.writer.close();
    }

    @Override
    public void flush() throws IOException {
        this.writer.flush();
    }
}
