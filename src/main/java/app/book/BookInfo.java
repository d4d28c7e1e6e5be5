/*
 * Plain mutable record for one book: its id, byte sizes, the files it uses (epub, book, temp,
 * cover), a task state, path, title, author and an unlimited flag, plus a multi-line debug
 * description.
 */
package app.book;

import app.support.ReaderUtils;

import java.io.File;

public final class BookInfo {
    public String bookId;
    public long fileSize;
    public File epubFile;
    public File bookFile;
    public long extractedSize;
    public File tempFile;
    public File coverFile;
    public int taskState;
    public String filePath;
    public String title;
    public String author;
    public boolean unlimitedBook;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id= ").append(bookId)
                .append("\nfileSize= ").append(fileSize)
                .append("(").append(ReaderUtils.formatFileSize(fileSize)).append(")")
                .append("extractedSize= ").append(extractedSize)
                .append("(").append(ReaderUtils.formatFileSize(extractedSize)).append(")")
                .append("epub= ").append(epubFile.getAbsoluteFile())
                .append("\nbook= ").append(bookFile.getAbsoluteFile())
                .append("\ncover= ").append(coverFile.getAbsoluteFile())
                .append("\nisUnlimitedBook= ").append(unlimitedBook)
                .append("\n");

        return builder.toString();
    }
}
