/*
 * Checked exception for running out of storage, with a default or a custom message.
 */
package com.bratatro.mooservice.exception;

public class OutOfStorageException extends Exception {
    public OutOfStorageException() {
        super("Out of Storage.");
    }

    public OutOfStorageException(String message) {
        super(message);
    }
}
