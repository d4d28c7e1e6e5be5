package app.oblanex;

import java.util.Arrays;

/**
 * Gathers one zip local file header across several reads. The first 30 bytes are the fixed part;
 * the file name and extra field follow it.
 */
public final class ZipLocalHeaderReader
{
    public byte[] buffer = new byte[4096];
    public String fileName;
    public int fileNameLength;
    public long headerSignature;
    public long compressedSize;
    public int headerEnd;
    public int compressionMethod;
    public int bufferPos;
    public boolean invalidHeader;

    public ZipLocalHeaderReader()
    {
        bufferPos = 0;
        fileNameLength = -1;
        headerSignature = -1L;
        invalidHeader = false;
        headerEnd = 30;
        compressedSize = -1L;
        compressionMethod = -1;
        fileName = null;
    }

    /**
     * Returns how many bytes of this chunk went into the header once all of it is buffered, or -1
     * while more input is needed. If the fixed part is already buffered, the first copy adds 0.
     */
    public final int readFrom(int offset, byte[] bytes, int limit)
    {
        int r = copyInto(30, offset, bytes, limit);
        if (r != -1) {
            if (headerSignature == -1L) {
                // Zip fields are little-endian, so the high 16 bits come from offset 2. The mask
                // keeps the value unsigned.
                long v = ((long) ((ToolbarClickListener.readUnsignedShort(2, this.buffer) << 16) | (ToolbarClickListener.readUnsignedShort(0, this.buffer)))) & 0xffffffffL;
                headerSignature = v;
                // 0x04034b50, the zip local file header signature
                if (v == 67324752L) {
                    invalidHeader = false;
                    this.compressedSize = (long) ((ToolbarClickListener.readUnsignedShort(20, this.buffer) << 16) | (ToolbarClickListener.readUnsignedShort(18, this.buffer))) & 0xffffffffL;
                    this.compressionMethod = ToolbarClickListener.readUnsignedShort(8, this.buffer);
                    this.fileNameLength = ToolbarClickListener.readUnsignedShort(26, this.buffer);
                    int extraLength = ToolbarClickListener.readUnsignedShort(28, this.buffer);
                    // For example, a 10-byte name and a 4-byte extra field give headerEnd 44.
                    this.headerEnd = this.fileNameLength + 30 + extraLength;
                    int newLength = this.buffer.length;
                    // The buffer doubles until the header fits. For example, headerEnd 5000 grows
                    // it from 4096 to 8192.
                    if (newLength < this.headerEnd) {
                        do {
                            newLength += newLength;
                        } while (newLength < this.headerEnd);
                        this.buffer = Arrays.copyOf(this.buffer, newLength);
                    }
                } else {
                    // headerEnd stays 30, so only the fixed part is kept and fileName stays null.
                    invalidHeader = true;
                }
            }
            int v = copyInto(headerEnd, offset + r, bytes, limit - r);
            if (v != -1) {
                int total = r + v;
                if (!invalidHeader && this.fileName == null) {
                    this.fileName = new String(this.buffer, 30, this.fileNameLength);
                }
                return total;
            }
        }
        return -1;
    }

    /**
     * An incomplete header gives an entry flagged true that holds only the bytes buffered so far,
     * and the state is kept for more input. A complete header resets the state for the next one.
     */
    public final ButtonClickListener takeEntry()
    {
        ButtonClickListener entry;
        if (bufferPos < headerEnd) {
            entry = new ButtonClickListener(this.fileName, this.compressedSize, this.compressionMethod, true, invalidHeader, Arrays.copyOf(this.buffer, bufferPos));
        } else {
            entry = new ButtonClickListener(this.fileName, this.compressedSize, this.compressionMethod, false, invalidHeader, Arrays.copyOf(this.buffer, headerEnd));
            bufferPos = 0;
            fileNameLength = -1;
            headerSignature = -1L;
            invalidHeader = false;
            headerEnd = 30;
            compressedSize = -1L;
            compressionMethod = -1;
            fileName = null;
        }
        return entry;
    }

    /**
     * Returns -1 if still short of headerLimit (all of limit was used), the bytes copied if the
     * limit was reached, and 0 if it was already reached.
     */
    public final int copyInto(int headerLimit, int sourcePos, byte[] source, int limit)
    {
        if (bufferPos < headerLimit) {
            int bytesToCopy = Math.min(limit, headerLimit - bufferPos);
            System.arraycopy(source, sourcePos, this.buffer, bufferPos, bytesToCopy);
            bufferPos += bytesToCopy;
            return bufferPos < headerLimit ? -1 : bytesToCopy;
        }
        return 0;
    }
}
