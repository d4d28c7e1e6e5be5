package container;

/**
 * What an imported EPUB's package document says about the book, for its USER_FILES row: title,
 * author, publisher, the unpacked cover image's path, 1 for a fixed layout (else 0), and the
 * file size the importer sets.
 */
public final class BookInfo {
    public Object title;
    public Object author;
    public Object publisher;
    public Object coverPath;
    public Object fixedLayout;
    public Object fileSize;
}
