package app.oblanex;

import android.os.ParcelFileDescriptor;

/**
 * Status result for one file, holding an open stream. Closing an AutoCloseInputStream also closes
 * its file descriptor.
 */
public final class FileDescriptorResult extends FileResult
{
    public final int fileIndex;
    public final long fileOffset;
    public final int fileFlags;
    public final long fileLength;
    public final int fileMethod;
    public final String fileName;
    public final long fileModified;
    public final ParcelFileDescriptor.AutoCloseInputStream fileStream;

    public FileDescriptorResult(int status, String message, int fileIndex, long fileOffset, int fileFlags, long fileLength, int fileMethod, String fileName, long fileModified, ParcelFileDescriptor.AutoCloseInputStream fileStream)
    {
        super(status, message);
        this.fileIndex = fileIndex;
        this.fileOffset = fileOffset;
        this.fileFlags = fileFlags;
        this.fileLength = fileLength;
        this.fileMethod = fileMethod;
        this.fileName = fileName;
        this.fileModified = fileModified;
        this.fileStream = fileStream;
    }
}
