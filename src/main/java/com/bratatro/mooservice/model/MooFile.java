/*
 * Common fields for books and documents. Subclass constructors set the file type, and
 * isFixedLayout checks the rendition for a fixed layout.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;

public class MooFile extends MooObject {
    public String                  author;
    public String                  publisher;
    public String                  title;
    public String                  coverUrl;
    public String                  permalink;
    public String                  permalinkUrl;
    public Boolean adultOnly;
    public Long                    fileSize;
    public BratatroRendition rendition;
    public String publisherId;
    public enum FileType {
        Book, Doc;
    };

    private FileType type;

    public FileType fileType() {
        return type;
    }

    /**
     * The no-argument constructor leaves the type null, so fileType() returns null.
     */
    public MooFile() {}

    public MooFile(FileType type) {
        this.type = type;
    }

    public boolean isFixedLayout() {
        // A missing rendition counts as not fixed.
        if (rendition == null) return false;
        return rendition.layout() == Layout.Fixed;
    }
}
