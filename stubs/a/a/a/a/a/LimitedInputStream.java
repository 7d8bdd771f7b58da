/*
 * Stand-in for the bounded stream of the protobuf-javame runtime (not served), written from the
 * messages' parseDelimitedFrom: it ends after the given number of bytes, so the parse reads one
 * length-delimited message and leaves the rest of the stream unread.
 */
package a.a.a.a.a;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

    private int remaining;

    public LimitedInputStream(InputStream input, int limit) {
        super(input);
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int value = super.read();
        if (value >= 0) {
            remaining--;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int count = super.read(buffer, offset, Math.min(length, remaining));
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }
}
