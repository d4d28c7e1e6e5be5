/*
 * Immutable record for one chapter row, with title, href, index and CFI set once; the constructor
 * takes index before href.
 */
package app.reader.ui;

public final class ChapterEntry {

    public final String title;
    public final String href;
    public final int index;
    public final String cfi;


    public ChapterEntry(String title, int index, String href, String cfi) {
        this.title = title;
        this.href = href;
        this.cfi = cfi;
        this.index = index;
    }
}
