package com.bratatro.mooservice.epub;

/**
 * One spine item of an EPUB, built by EpubBookLoader from the OPF spine and manifest: its idref,
 * whether it is linear, its href relative to the content base path, its media type, and the
 * chapter title filled in from the stored chunks.
 */
public class MooEpubSpineSource {
    public String id;
    public Boolean linear;
    public String href;
    public String mediaType;
    public String title;
}
