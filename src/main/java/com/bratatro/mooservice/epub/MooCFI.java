package com.bratatro.mooservice.epub;

/**
 * One EPUB CFI location of a book: the spine item it points into and its paths, as built by the
 * reader (ReaderController.createCfi, onCfiReceived), parsed by ReaderUtils.parseCfi, or read back
 * for a stored highlight, writing or bookmark (annotationId and the start and end paths).
 */
public class MooCFI {
    public int spineIndex;
    /** Path inside the spine item, after the "!" of a full CFI. */
    public String elementPath;
    /** CFI from the page script, relative to the spine item ("/4" when none). */
    public String innerCfi;
    public String fullCfi;
    public String location;
    public String startCfi;
    public String pageCfi;
    /** The CFI the page gets: the path after the "!" (parseCfi), a stored highlight's whole range. */
    public String cfi;
    public String text;
    /** Title of the spine item the location is in (its chapter). */
    public String title;
    public String tag;
    public String annotationId;
    public String basePath;
    public String startPath;
    public String endPath;
    /** The reader's history entry: the web view's scroll offset and the spine item's href. */
    public int scrollY;
    public String href;
    /** A bookmark placed from the page: its CFI and the page it marks. */
    public String bookmarkCfi;
    public int pageIndex;
    /** Offset of a label or bookmark on the page, in pixels. */
    public int position;

    public MooCFI() {
    }

    public MooCFI(int spineIndex) {
        this.spineIndex = spineIndex;
    }
}
