package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroBook;

public class MooBookVersion extends MooFile {
    public String latestVersion;
    public String bookId;

    public MooBookVersion() {
        super(FileType.Book);
    }

    /**
     * id and bookId both hold the same book id.
     */
    public MooBookVersion(String bookId, String latestVersion) {
        super(FileType.Book);
        this.id = bookId;
        this.bookId = bookId;
        this.latestVersion = latestVersion;
    }

    /**
     * book.epub() must be non-null, or this throws.
     */
    public static MooBookVersion convertFrom(BratatroBook book) {
        MooBookVersion bookVersion = new MooBookVersion();
        bookVersion.id = book.id();
        bookVersion.bookId = book.id();
        bookVersion.latestVersion = book.epub().latestVersion();
        return bookVersion;
    }

    @Override
    public String toString() {
        return "MooBookVersion{" +
                "latestVersion='" + latestVersion + '\'' +
                ", bookId='" + bookId + '\'' +
                '}';
    }
}
