/*
 * Enumerates sync modes, including full repair and reading-only upload.
 */
package com.bratatro.mooreader.model.sync;

public enum SynchronizingType {
    FULL,
    UPLOAD,
    DOWNLOAD,
    FULL_REPAIR,

    UPLOAD_READING_ONLY,
}
