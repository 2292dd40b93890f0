/*
 * Wraps an input stream and counts the bytes taken through it, so getOffset gives the position
 * since wrapping began. mark and reset keep that count in step with the wrapped stream's rewind.
 */
package com.novell.nds.wire;

import java.io.IOException;
import java.io.InputStream;

public class PositionInputStream extends InputStream {
    protected InputStream is;

    protected long offset;

    /**
     * Offset saved by mark so that reset can restore it.
     */
    protected long saveMark;

    public PositionInputStream(InputStream is) {
        this.is = is;
        this.offset = 0;
    }

    public long getOffset() {
        return offset;
    }

    public int available() throws IOException {
        return is.available();
    }

    public void close() throws IOException {
        is.close();
    }

    public void mark(int readlimit) {
        saveMark = getOffset();
        is.mark(readlimit);
    }

    public void reset() throws IOException {
        is.reset();
        offset = saveMark;
    }

    public boolean markSupported() {
        return is.markSupported();
    }

    public long skip(long n) throws IOException {
        // Adds only the count skip reports, which may be less than n.
        n = is.skip(n);
        offset += n;
        return n;
    }

    public int read() throws IOException {
        int n = is.read();
        // Leaves the offset unchanged when -1 signals the end of the stream.
        if (n >= 0) {
            offset += 1;
        }
        return n;
    }

    public int read(byte[] buf) throws IOException {
        int n = is.read(buf);
        if (n > 0) {
            offset += n;
        }
        return n;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        int n = is.read(buf, off, len);
        if (n > 0) {
            offset += n;
        }
        return n;
    }
}
