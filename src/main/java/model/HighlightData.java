/*
 * Turns one BratatroHighlight into plain public fields for display: a relative date, the
 * highlighted text, the book's id, title and medium cover link, the highlight id, and the like and
 * collect counts. The constructor reads all of these once, and toString prints only the date,
 * content and book fields.
 */
package model;

import app.support.ReaderUtils;

import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

public final class HighlightData {

    public String date                      = "";
    public String content                   = "";
    public String bookId                    = "";
    public String bookTitle                 = "";
    public String bookCover                 = "";
    public String highlightId               = "";
    public long collectCount;
    public long likeCount;

    /**
     * The constructor never sets note or location, so both stay null unless a caller assigns them.
     */
    public String note                      = null;
    public String location                  = null;

    public HighlightData(BratatroHighlight highlight) {
        // The date is the elapsed-time text from ReaderUtils with "前" appended, so it is relative
        // to the moment of construction.
        this.date           = ReaderUtils.formatElapsedSince(highlight.highlightedAt()) + "前";
        this.content        = highlight.getRange().content();
        this.bookId         = ((BaseResource) highlight.getBook()).id;
        this.bookTitle      = highlight.getBook().title();
        // Takes the href of the medium cover size only.
        this.bookCover      = highlight.getBook().cover.medium().href();
        this.highlightId    = highlight.id();
        this.likeCount      = highlight.likeCount();
        this.collectCount   = highlight.collectCount();
    }

    @Override
    public String toString() {

        // The highlight id, both counts, note and location are left out of this text.
        return "date = " + this.date + "\n" +
                "content = " + this.content + "\n" +
                "bookId = " + this.bookId + "\n" +
                "bookTitle = " + this.bookTitle + "\n" +
                "bookCover = " + this.bookCover + "\n";
    }
}
