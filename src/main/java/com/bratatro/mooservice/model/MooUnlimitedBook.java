/*
 * Builds a book-type MooFile from a v3 BratatroBook with the same field mapping as MooTrailRecord,
 * except productType. convertFrom leaves category, categoryUrl, prices, story, identifier, status,
 * language and apLink null.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.State;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroEpub;
import com.bratatro.mooservice.model.v3.BratatroPublisher;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

import java.util.List;

public class MooUnlimitedBook extends MooFile {
    public String publishedAt;
    public String category;
    public String categoryUrl;
    /**
     * prices is null until something sets it; it is not an empty list.
     */
    public List<MooPrice> prices;
    public String permalinkUrl;
    public String story;
    public String identifier;
    public State status;
    public Language language;
    public String apLink;

    public MooUnlimitedBook() {
        super(MooFile.FileType.Book);
    }

    public static MooUnlimitedBook convertFrom(BratatroBook bratatroBook) {
        MooUnlimitedBook b = new MooUnlimitedBook();
        b.id = bratatroBook.id();
        b.author = bratatroBook.author();

        b.title = bratatroBook.title();
        // permalink holds the book id, not a link; the web link goes to permalinkUrl.
        b.permalink = bratatroBook.id();
        if (bratatroBook.url() != null)
            b.permalinkUrl = bratatroBook.url().webPage();

        BratatroPublisher publisher =  bratatroBook.getPublisher();
        if (publisher != null )
            b.publisher = publisher.name();

        b.publishedAt = bratatroBook.publicationDate();

        BratatroCoverBox coverBox = bratatroBook.cover();

        if (coverBox != null) {
            // The cover falls through medium, then small, then large; if none exists, coverUrl is
            // not assigned.
            if ( coverBox.medium() != null )
                b.coverUrl = coverBox.medium().href();
            else if ( coverBox.small() != null)
                b.coverUrl = coverBox.small().href();
            else if ( coverBox.large() != null)
                b.coverUrl = coverBox.large().href();

        }

        BratatroEpub epub = bratatroBook.epub();
        // fileSize and rendition come only from the epub and are not assigned when it is absent.
        if (epub != null) {
            b.fileSize = epub.fiieSize();
            b.rendition = epub.rendition();
        }

        b.adultOnly = bratatroBook.adultOnly();
        return b;
    }
}
