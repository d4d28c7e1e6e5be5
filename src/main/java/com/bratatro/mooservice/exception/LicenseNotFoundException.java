/*
 * Checked exception with a fixed Chinese message asking the user to retry license retrieval later.
 */
package com.bratatro.mooservice.exception;

public final class LicenseNotFoundException extends Exception {
    public LicenseNotFoundException() {
        super("無法取得授權資訊，請稍後再進行嘗試。");
    }
}
