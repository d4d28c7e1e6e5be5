/*
 * Wraps an output stream in HTTP/1.1 chunked transfer encoding. Each non-empty write becomes one
 * chunk: a hex length line, the data, then CRLF. finish must be called after the last write to
 * emit the terminating zero-length chunk.
 */
package app.server;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ChunkedOutputStream extends FilterOutputStream {
    public ChunkedOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    /**
     * Only writes the terminator; the underlying stream is neither flushed nor closed here.
     */
    public final void finish() throws IOException {
        this.out.write("0\r\n\r\n".getBytes());
    }

    @Override // java.io.OutputStream, java.io.FilterOutputStream
    public final void write(int value) throws IOException {
        // A single byte becomes its own chunk, "1\r\n", the byte, then "\r\n".
        write(new byte[]{(byte) value}, 0, 1);
    }

    @Override // java.io.OutputStream, java.io.FilterOutputStream
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        // Skipping empty writes matters because a zero-length chunk would end the body early.
        if (length != 0) {
            // The length is written in hex, so 255 bytes give the line "ff\r\n".
            this.out.write(String.format("%x\r\n", Integer.valueOf(length)).getBytes());
            this.out.write(bytes, offset, length);
            this.out.write("\r\n".getBytes());
        }
    }

    @Override // java.io.OutputStream, java.io.FilterOutputStream
    public final void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }
}
