/*
 * Wraps an output stream and counts the bytes written through it, so getOffset gives the running
 * position since wrapping began.
 */
package com.novell.nds.wire;

import java.io.IOException;
import java.io.OutputStream;

public class PositionOutputStream extends OutputStream {
    protected OutputStream os;

    protected long offset;

    public PositionOutputStream(OutputStream os) {
        this.os = os;
        this.offset = 0;
    }

    public long getOffset() {
        return offset;
    }

    public void write(byte[] buf) throws IOException {
        os.write(buf);
        offset += buf.length;
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        os.write(buf, off, len);
        // Runs only after the wrapped write returns, so a write that throws leaves the offset
        // unchanged.
        offset += len;
    }

    public void write(int b) throws IOException {
        os.write(b);
        offset += 1;
    }

    public void flush() throws IOException {
        os.flush();
    }

    public void close() throws IOException {
        os.close();
    }
}
