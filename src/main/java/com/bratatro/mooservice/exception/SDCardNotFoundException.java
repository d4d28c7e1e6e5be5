/*
 * Checked exception with a fixed message for a missing SD card.
 */
package com.bratatro.mooservice.exception;

public final class SDCardNotFoundException extends Exception {
    public SDCardNotFoundException() {
        super("SD Card Not Found.");
    }
}
