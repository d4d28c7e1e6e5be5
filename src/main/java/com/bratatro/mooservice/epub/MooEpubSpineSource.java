package com.bratatro.mooservice.epub;

/**
 * One spine item of an EPUB, built by EpubBookLoader from the OPF spine and manifest: its idref,
 * whether it is linear, its href relative to the content base path, its media type, and the
 * chapter title filled in from the stored chunks. OpfReader builds them with the manifest item's
 * path and the itemref's position in the spine, which ReaderHelper stores as the book's spine rows.
 */
public class MooEpubSpineSource {
    public String id;
    public Boolean linear;
    public String href;
    public String mediaType;
    public String title;
    public String manifestPath;
    public int spineIndex;
    /** The item's text, read by EpubBookLoader for pagination. */
    public String content;
}
