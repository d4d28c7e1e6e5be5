/*
 * Checked exception with a fixed Chinese message reporting a failed catalog parse.
 */
package com.bratatro.mooservice.exception;

public final class CatalogParsingException
        extends Exception {
    public CatalogParsingException() {
        super("解析目錄失敗");
    }
}
