/*
 * Builds a book-type MooFile from a v3 BratatroBook, copying identity, links, publisher, date,
 * cover, file data, adult flag and product type. convertFrom leaves category, shortDescription,
 * readAt, status, language and showPrice at their defaults.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.State;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroEpub;
import com.bratatro.mooservice.model.v3.BratatroPublisher;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

/**
 * Book-type file built from a BratatroBook, with extra listing fields.
 */
public class MooTrailRecord extends MooFile {
    public String productType;

    public String publishedAt;
    public String category;
    public String permalinkUrl;
    public String shortDescription;
    public String readAt;
    public State status;
    public Language language;
    public int showPrice;
    /**
     * Defaults to true, and convertFrom does not change it.
     */
    public boolean allowTTS = true;

    public MooTrailRecord() {
        super(MooFile.FileType.Book);
    }

    public static MooTrailRecord convertFrom(BratatroBook bratatroBook) {
        MooTrailRecord b = new MooTrailRecord();
        b.id = bratatroBook.id();
        b.author = bratatroBook.author();

        b.title = bratatroBook.title();
        // permalink takes the book id, while permalinkUrl takes the web page link only when url()
        // is present.
        b.permalink = bratatroBook.id();
        if (bratatroBook.url() != null)
            b.permalinkUrl = bratatroBook.url().webPage();

        BratatroPublisher publisher =  bratatroBook.getPublisher();
        if (publisher != null )
            b.publisher = publisher.name();

        b.publishedAt = bratatroBook.publicationDate();

        BratatroCoverBox coverBox = bratatroBook.cover();

        // Picks the first cover present in the order medium, small, large; with no cover box, or
        // no size in it, coverUrl is not assigned.
        if (coverBox != null) {
            if ( coverBox.medium() != null )
                b.coverUrl = coverBox.medium().href();
            else if ( coverBox.small() != null)
                b.coverUrl = coverBox.small().href();
            else if ( coverBox.large() != null)
                b.coverUrl = coverBox.large().href();

        }

        BratatroEpub epub = bratatroBook.epub();
        // Without an epub, fileSize and rendition are not assigned.
        if (epub != null) {
            b.fileSize = epub.fiieSize();
            b.rendition = epub.rendition();
        }

        b.adultOnly = bratatroBook.adultOnly();

        b.productType = bratatroBook.productType();
        return b;
    }
}
