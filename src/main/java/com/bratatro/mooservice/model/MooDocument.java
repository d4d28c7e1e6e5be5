/*
 * Client model of a user document converted from the server's BratatroDoc and tagged FileType.Doc.
 * Local document ids are the server id with a "doc" prefix. The static helpers add, detect and
 * strip that prefix so ids can move between the two forms, and the path helpers build storage
 * paths from the prefixed id.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.json.BratatroDocCover;

public class MooDocument extends MooFile {
    public String                   subTitle;

    public Long                     count;
    public String                   unit;
    public String language;
    public String                   description;
    /**
     * 文件狀態
     */
    public String                   fileStatus;
    /** 文件副檔名 */
    public String                   extension;

    public boolean                  isCloudAvailable = true;

    public MooDocument() {
        super(FileType.Doc);
    }

    /* convert functions */
    public static MooDocument convertFrom(BratatroDoc rmDoc) {
        MooDocument doc = new MooDocument();

        // id gets the "doc" prefix while permalink keeps the raw server id, for example server id
        // 7 gives id "doc7" and permalink "7".
        doc.id = createDocumentId(rmDoc.id());
        doc.title = rmDoc.title();
        doc.author = rmDoc.creator();
        doc.permalink = rmDoc.id();
        
        // url and epub are optional here and are read only when present; cover, file and count are
        // read directly, so they must be present.
        if(rmDoc.url() != null){
            doc.permalinkUrl = rmDoc.url().reader();
        }

        BratatroDocCover docCover = rmDoc.cover();
        doc.coverUrl = docCover.get().href();
        doc.adultOnly = docCover.adultOnly();

        doc.fileSize = rmDoc.file().fileSize();

        if(rmDoc.epub() != null){
            doc.rendition = rmDoc.epub().rendition();
        }

        doc.extension = rmDoc.file().fileExtension();
        doc.fileStatus = rmDoc.file().status();
        doc.description = rmDoc.description();
        doc.language = rmDoc.language();
        doc.unit = rmDoc.count().unit().toString();
        doc.count = rmDoc.count().amount();

        doc.subTitle = rmDoc.subtitle();

        return doc;
    }

    /**
     * Toggles the prefix: "doc7" becomes "7" and "7" becomes "doc7".
     */
    public static String covertToV2Id(String v3id) {
        if (isDocument(v3id)) {
            return v3id.substring(3);
        }
        return createDocumentId(v3id);
    }

    public static String covertToV3Id(String docId) {
        if (isDocument(docId)) {
            return docId.substring(3);
        }
        return docId;
    }

    public static String createDocumentId(String v3id) {
        return "doc" + v3id;
    }

    /**
     * Matches "doc" anywhere in the id, while the converters drop the first three characters; a
     * null id is never a document.
     */
    public static boolean isDocument(String bookId) {
        if (bookId != null) {
            return bookId.contains("doc");
        }
        return false;
    }

    public String getBookPath(String prefix) {
        return prefix + "/" + id;
    }

    public String getCoverPath(String prefix) {
        return prefix + "/" + id + ".jpg";
    }

    /**
     * With prefix "/data" and id "doc7" this gives "/data/doc7.epub"; the book and cover paths
     * follow the same pattern.
     */
    public String getEpubPath(String prefix) {
        return prefix + "/" + id + ".epub";
    }
}
