/*
 * Names the file-format choices; BookshelfSetting sizes its extensionSelection flags by their
 * count.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum BookshelfExtensionFilter {
    EPUB,
    PDF,
    TXT,
    DOCX,
    URL
}
